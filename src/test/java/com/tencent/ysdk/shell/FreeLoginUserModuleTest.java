/*
 * Tests FreeLoginUserModule inside a cloud game. setUp resets shared state with fresh(), sets
 * CloudGameHost.inCloudGame, and registers this class as UserListener so each login result lands
 * in results. Tests feed login info through EnvManager, call launch, login, loginWith or logout,
 * then wait for results or read the host's sent list. The cloud getters read system properties
 * overridden with ShadowSystemProperties.
 */
package com.tencent.ysdk.shell;

import static com.tencent.ysdk.shell.LoginTestSupport.*;
import static org.junit.Assert.*;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.*;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.List;
import java.util.stream.Collectors;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.CloudGameHost;

@RunWith(RobolectricTestRunner.class)
public class FreeLoginUserModuleTest implements UserListener {
    /**
     * Results may arrive from another thread, so a copy-on-write list is used and waitFor polls
     * it.
     */
    private final List<UserLoginRet> results = new CopyOnWriteArrayList<>();
    private FreeLoginUserModule module;

    /**
     * Only login results are recorded; the wake-up and relation callbacks do nothing.
     */
    public void OnLoginNotify(UserLoginRet ret) {
        results.add(ret);
    }

    public void OnWakeupNotify(WakeupRet ret) {
    }

    public void OnRelationNotify(UserRelationRet ret) {
    }

    @Before
    public void setUp() throws Exception {
        fresh();
        CloudGameHost.inCloudGame = true;
        module = new FreeLoginUserModule();
        module.setUserListener(this);
    }

    @Test
    public void freeLoginSignsIn() throws Exception {
        EnvManager.getInstance().setLoginInfo(
                "{\"openid\":\"o1\",\"access_token\":\"a1\",\"pf\":\"pf1\",\"pf_key\":\"k1\",\"platform\":1,\"token\":\"t2\"}");
        // A default CgInfo signs in with the login info set above.
        module.launch(new CgInfo());
        waitFor(() -> !results.isEmpty());
        UserLoginRet ret = results.get(0);
        assertEquals("0/0 free login succ! o1 pf1", ret.ret + "/" + ret.flag + " " + ret.msg + " " + ret.open_id + " " + ret.pf);
        // Tokens as type=value: t2 under type 2 first, then the access token under types 1 and 2.
        assertEquals("2=t2 1=a1 2=a1", ret.token.stream().map(t -> t.type + "=" + t.value).collect(Collectors.joining(" ")));
        // Success is also reported under the FREELOGIN local-login event name.
        waitForReport("YSDK_User_Login_LocalLogin_FREELOGIN", null, null);
    }

    @Test
    public void loginModes() throws Exception {
        // Empty login info makes login fail with flag 8003.
        EnvManager.getInstance().setLoginInfo("{}");
        module.login();
        waitFor(() -> results.size() == 1);
        assertEquals(8003, results.get(0).flag);

        // Platform login mode signs in for the given platform even though the login info holds
        // nothing.
        module.launch(new CgInfo(PlatformSupport.MODE_PLATFORM_LOGIN, ePlatform.QQ));
        waitFor(() -> results.size() == 2);
        assertEquals("platform free login succ!", results.get(1).msg);

        EnvManager.getInstance().setLoginInfo("{\"openid\":\"o2\",\"platform\":1}");
        // Mode 9 gives flag 8004 even with an open id present.
        module.launch(new CgInfo(9, ePlatform.QQ));
        waitFor(() -> results.size() == 3);
        assertEquals(8004, results.get(2).flag);

        module.logout();
        // After logout the login record's platform reads 8.
        assertEquals(8, module.getLoginRecord().platform);
    }

    @Test
    public void cloudGetters() {
        String[] keys = {"ysdk.loginplatforms", "ysdk.canuseh5pay", "platformid", "gamematrix.bizid", "client_openid",
                "client_offerid", "linkid"};
        String[] values = {"28", "false", "p1", "b1", "co1", "cf1", "l1"};
        for (int i = 0; i < keys.length; i++) {
            // Each key is read as a "javaprop."-prefixed system property; the channel id comes
            // from vendor.ysdk.channel instead.
            ShadowSystemProperties.override("javaprop." + keys[i], values[i]);
        }
        ShadowSystemProperties.override("vendor.ysdk.channel", "ch1");
        assertEquals("true28false", module.isCloudEnv() + "" + module.getSupportLoginPlatforms() + module.canUseH5Pay());
        assertEquals("p1 b1 co1 cf1 l1 ch1", module.getCloudPlatformId() + " " + module.getCloudBizId() + " "
                + module.getClientOpenId() + " " + module.getClientOfferId() + " " + module.getLinkId() + " "
                + module.getCloudChannelId());
        CloudGameHost.inCloudGame = false;
        // Outside a cloud game the channel and platform ids read as empty strings.
        assertEquals("false  ", module.isCloudEnv() + " " + module.getCloudChannelId() + " " + module.getCloudPlatformId());
    }

    @Test
    public void eventsReachClient() throws Exception {
        // Entry 0 is the init-result event sent when the module was built, so this test's sends
        // start at entry 1.
        assertTrue(CloudGameHost.sent.get(0).contains("YSDK_INIT_RESULT_EVENT"));
        String event = new LoginResultRemoteEvent.Builder().setOpenId("o1").setLoginSucceeded(true)
                .setLoginChannel("qq").build().getEventData();
        module.sendGameEvent(event);
        // The host logs sends as "sendGameEvent:" plus JSON; the prefix is cut before parsing, and
        // eventData holds a second JSON string.
        JSONObject sent = new JSONObject(CloudGameHost.sent.get(1).substring("sendGameEvent:".length()));
        JSONObject data = new JSONObject(sent.getString("eventData"));
        assertEquals("YSDK_LOGIN_RESULT_EVENT o1 true", sent.getString("eventName") + " " + data.getString("gameOpenId")
                + " " + data.getBoolean("isLoginSucc"));

        // ePlatform.WX sends "loginWith:wechat" and returns true; MyApp returns false and leaves
        // flag 8002 as the first result.
        assertTrue(module.loginWith(ePlatform.WX));
        assertEquals("loginWith:wechat", CloudGameHost.sent.get(2));
        assertFalse(module.loginWith(ePlatform.MyApp));
        assertEquals(8002, results.get(0).flag);
    }
}
