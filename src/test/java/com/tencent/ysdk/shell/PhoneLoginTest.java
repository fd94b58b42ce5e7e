/*
 * Exercises one-click phone login on the device and inside a cloud game. On the device,
 * PhoneGwLoginHandler registers a cellular network request; the test answers it with a fake
 * Network and then confirms the number in the auth dialog. In the cloud path, the strategy sends a
 * game event through CloudGameHost, and the test builds the client's answer by fetching the
 * gateway URL itself and echoing the message id. The class is its own LoginStrategy.Callback:
 * onResult codes are stored unchanged and onFail codes as -100 minus the error code, so error 0 is
 * recorded as -100.
 */
package com.tencent.ysdk.shell;

import static com.tencent.ysdk.shell.LoginTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.*;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.tencent.ysdk.module.user.UserLoginRet;

import org.json.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.*;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.*;

@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest implements LoginStrategy.Callback {
    private final List<Integer> results = new CopyOnWriteArrayList<>();
    /**
     * The connectivity manager whose Robolectric shadow exposes the network callbacks the handler
     * registers.
     */
    private ConnectivityManager cm;

    /**
     * openConnection ignores the network and opens the URL the usual way, so the proxy properties
     * set in fresh() send it to the stub server.
     */
    private static final Network CELLULAR = new Network(1) {
        public URLConnection openConnection(URL url) throws java.io.IOException {
            return url.openConnection();
        }
    };

    public void onResult(int resultCode) {
        results.add(resultCode);
    }

    public void onFail(int errorCode) {
        results.add(-100 - errorCode);
    }

    @Before
    public void setUp() throws Exception {
        fresh();
        cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private ConnectivityManager.NetworkCallback cellularRequest() throws Exception {
        // Waits until the handler has registered a network callback, then returns the first one.
        waitFor(() -> !shadowOf(cm).getNetworkCallbacks().isEmpty());
        return shadowOf(cm).getNetworkCallbacks().iterator().next();
    }

    private void confirmNumber() throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PhoneLoginAuthDialog
                && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(click(ShadowDialog.getLatestDialog(), "本机号码一键登录"));
    }

    @Test
    public void oneClickOnDevice() throws Exception {
        new PhoneGwLoginHandler().start(this);
        ConnectivityManager.NetworkCallback request = cellularRequest();
        // onAvailable runs on its own thread so the test thread stays free to poll for the auth
        // dialog in confirmNumber.
        new Thread(() -> request.onAvailable(CELLULAR)).start();
        confirmNumber();
        assertEquals("[1]", results.toString());
        UserLoginRet r = LoginManager.getInstance().getLoginRet();
        // The test expects platform 9 and an open id made of "ph" plus the hex hash code of the
        // stub endpoints' phone number.
        assertEquals("9 ph" + Integer.toHexString(YsdkLoginEndpoints.phone.hashCode()), r.platform + " " + r.open_id);
        waitForReport("YSDK_User_OneClick_Result", "oneClickRequestStatus", "1");
    }

    @Test
    public void noCellularFails() throws Exception {
        new PhoneGwLoginHandler().start(this);
        cellularRequest();
        // When the request gets no answer over 1 s of main looper time, the handler must call
        // onResult(0) and unregister its network callback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("[0] true", results + " " + shadowOf(cm).getNetworkCallbacks().isEmpty());
    }

    private JSONObject clientAnswer(String msgId) throws Exception {
        // The last message sent to the host is "sendGameEvent:" followed by JSON whose eventData
        // is itself a JSON string holding the message id and the gateway URL list.
        String s = CloudGameHost.sent.get(CloudGameHost.sent.size() - 1);
        JSONObject asked = new JSONObject(new JSONObject(s.substring("sendGameEvent:".length())).getString("eventData"));
        JSONObject gw = asked.getJSONArray("ysdkPhoneGwUrlList").getJSONObject(0);
        // Fetches the first gateway URL and Base64-encodes its body without line breaks as the
        // token, paired with that gateway's channel.
        try (InputStream in = new URL(gw.getString("url")).openStream()) {
            String token = Base64.encodeToString(in.readAllBytes(), Base64.NO_WRAP);
            JSONArray tokens = new JSONArray().put(new JSONObject().put("data", token).put("channel", gw.getString("channel")));
            // A null msgId echoes the id the strategy asked with; any other value answers as if
            // for a different request.
            JSONObject data = new JSONObject().put("ysdkMsgId", msgId == null ? asked.getString("ysdkMsgId") : msgId)
                    .put("isSuccess", true).put("tokenData", tokens.toString());
            // The token list and the event are serialised to strings while eventData stays an
            // object, giving the nesting this answer is delivered in.
            return new JSONObject().put("event", new JSONObject()
                    .put("eventName", "YSDK_CG_PHONE_OAUTH_GET_GW_TOKEN_LIST_RESULT").put("eventData", data).toString());
        }
    }

    private void askCloudClient() throws Exception {
        // With inCloudGame set, the strategy is expected to ask the cloud client through
        // CloudGameHost instead of the device network.
        CloudGameHost.inCloudGame = true;
        new FreeLoginUserModule();
        new CgPhoneOauthLoginStrategy().login(this);
        waitFor(() -> CloudGameHost.sent.stream().anyMatch(s -> s.contains("GET_TOKEN_LIST_EVENT")));
    }

    @Test
    public void oneClickInCloud() throws Exception {
        askCloudClient();
        CloudGameHost.notify("CGSDK_NOTIFY_CLIENT_EVENT", clientAnswer(null));
        confirmNumber();
        assertEquals("[1] 9", results + " " + LoginManager.getInstance().getLoginRet().platform);
    }

    @Test
    public void wrongOrNoCloudAnswerFails() throws Exception {
        askCloudClient();
        // An answer carrying another message id must fail with error 0 (recorded as -100) and be
        // reported with oneClickRequestStatus "-8".
        CloudGameHost.notify("CGSDK_NOTIFY_CLIENT_EVENT", clientAnswer("r0"));
        waitFor(() -> "[-100]".equals(results.toString()));
        waitForReport("YSDK_User_OneClick_Result", "oneClickRequestStatus", "-8");

        results.clear();
        // A second login sends a second token-list request; with no answer, 10 s of looper time
        // must yield exactly one more failure.
        new CgPhoneOauthLoginStrategy().login(this);
        waitFor(() -> CloudGameHost.sent.stream().filter(s -> s.contains("GET_TOKEN_LIST_EVENT")).count() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("[-100]", results.toString());
    }

    /**
     * Shadows CgSdk so that sending a game event throws UnsatisfiedLinkError, as when the native
     * library is not loaded.
     */
    @Implements(com.tencent.gamematrixsdk.CgSdk.class)
    public static class NoConnector {
        @Implementation
        protected static void nativeSendGameEvent(String data) {
            throw new UnsatisfiedLinkError("cgsdk");
        }
    }

    @Test
    @Config(shadows = NoConnector.class)
    public void cloudEventNotSentFailsOnce() throws Exception {
        // After the failed send has been reported, another 10 s of looper time must not add a
        // second failure.
        new CgPhoneOauthLoginStrategy().login(this);
        waitFor(() -> !results.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("[-100]", results.toString());
    }

    @Test
    public void phoneState() {
        Application app = RuntimeEnvironment.getApplication();
        // Permissions are granted and then denied one at a time, and the SIM state is changed, so
        // each call below sees one more change than the one before.
        String wifi = "android.permission.ACCESS_WIFI_STATE", change = "android.permission.CHANGE_NETWORK_STATE";
        shadowOf(app).grantPermissions(wifi, change, "android.permission.ACCESS_NETWORK_STATE");
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        PhoneChecker checker = PhoneChecker.getInstance();
        // Each quickPickPhoneState result is appended to one string, and the last call comes after
        // the login info is set to "{}"; the assertion compares the joined sequence.
        String states = "" + checker.quickPickPhoneState();
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        states += checker.quickPickPhoneState();
        shadowOf(app).denyPermissions(change);
        states += checker.quickPickPhoneState();
        shadowOf(app).denyPermissions(wifi);
        states += checker.quickPickPhoneState();
        EnvManager.getInstance().setLoginInfo("{}");
        assertEquals("1-11-9-42", states + checker.quickPickPhoneState());
    }
}
