/*
 * Tests CgSdk against the CloudGameHost test host. setUp resets the host, registers a listener
 * that turns each callback into a tagged string on a blocking queue, then initialises the
 * singleton. Each test either pushes notifications through the host or calls SDK methods, then
 * takes callback strings with next(), which waits up to five seconds, and reads the host's sent
 * list.
 */
package com.tencent.gamematrixsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.gamematrixsdk.msg.CloudInfo;
import com.tencent.gamematrixsdk.msg.DeviceInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.CloudGameHost;

@RunWith(RobolectricTestRunner.class)
public class CgSdkTest {

    /**
     * Callbacks may come from another thread, so they go into a thread-safe queue the test blocks
     * on.
     */
    private final LinkedBlockingQueue<String> got = new LinkedBlockingQueue<>();
    /**
     * CgSdk is a singleton, so setUp resets the host before each test registers a listener and
     * inits again.
     */
    private final CgSdk sdk = CgSdk.getInstance();

    @Before
    public void setUp() {
        CloudGameHost.reset();
        sdk.register(new CgSdkEvent() {
            @Override
            public void onCloudInfo(CloudInfo info) {
                got.add("cloud:" + info.deviceId + "/" + info.identity);
            }

            @Override
            public void onDeviceInfo(DeviceInfo info) {
                got.add("device:" + info.type);
            }

            @Override
            public void onClientEvent(String event) {
                got.add("client:" + event);
            }

            @Override
            public void onLoginRet(String data) {
                got.add("login:" + data);
            }

            @Override
            public void onMidasPayRet(String data) {
                got.add("pay:" + data);
            }

            @Override
            public void onEvent(String json) {
                got.add("event:" + json);
            }
        });
        sdk.init();
    }

    private String next() throws InterruptedException {
        // Gives null after five seconds without a callback, which then fails the comparison that
        // follows.
        return got.poll(5, TimeUnit.SECONDS);
    }

    /** Each cmd reaches its own listener method; any other cmd or bad JSON reaches onEvent. */
    @Test
    public void notificationsRouteByCmd() throws Exception {
        CloudGameHost.notify("CGSDK_NOTIFY_CLOUD_INFO", new JSONObject("{\"deviceId\":\"d1\",\"identity\":\"i\"}"));
        assertEquals("cloud:d1/i", next());
        // The event object reaches onClientEvent as its JSON text.
        CloudGameHost.notify("CGSDK_NOTIFY_CLIENT_EVENT", new JSONObject("{\"event\":{\"k\":1}}"));
        assertEquals("client:{\"k\":1}", next());
        CloudGameHost.notify("CGSDK_LOGIN_RESPONSE", new JSONObject("{\"ret\":0}"));
        assertEquals("login:{\"ret\":0}", next());
        String other = "{\"cmd\":\"CGSDK_OTHER\",\"data\":{}}";
        // An unknown cmd reaches onEvent as the whole raw message, and so does text that is not
        // JSON.
        CloudGameHost.push(other);
        assertEquals("event:" + other, next());
        CloudGameHost.push("not json");
        assertEquals("event:not json", next());
    }

    /** Queries and sends reach the host; the device info answer comes back as a notification. */
    @Test
    public void queriesAndSendsReachHost() throws Exception {
        // isCloudGameEnv follows the host's inCloudGame flag, which is false after reset.
        assertFalse(sdk.isCloudGameEnv());
        CloudGameHost.inCloudGame = true;
        assertTrue(sdk.isCloudGameEnv());
        sdk.setProp("k", "v");
        assertEquals("v", sdk.getProp("k"));
        assertEquals("stand-in-1.0", sdk.getVersion());
        sdk.sendGameEvent("{\"e\":1}");
        sdk.sendMessage("m");
        // The host logs each send as name:payload in call order.
        assertEquals("[sendGameEvent:{\"e\":1}, sendMessage:m]", CloudGameHost.sent.toString());
        sdk.getDeviceInfoAsync();
        assertTrue(next().startsWith("device:"));
        // loginWith returns true, and the host answers with a login response holding ret 0.
        assertTrue(sdk.loginWith("{\"code\":\"c\"}"));
        assertTrue(next().startsWith("login:{\"ret\":0"));
    }

    /** Cloud pay reaches the host, whose unpaid answer comes back to onMidasPayRet. */
    @Test
    public void payAnswersUnpaid() throws Exception {
        // Only startMidasPay yields a callback; all three pay calls reach the host, giving 3 sent
        // entries.
        sdk.initMidasPay("u", "key", "1", "common", "test");
        sdk.launchMidasPay("h", "s");
        sdk.startMidasPay("{\"amount\":1}");
        String ret = next();
        assertTrue(ret, ret.startsWith("pay:") && ret.contains("\"msg\":\"unpaid\""));
        assertEquals(3, CloudGameHost.sent.size());
    }
}
