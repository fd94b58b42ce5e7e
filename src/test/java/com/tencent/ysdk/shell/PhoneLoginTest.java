package com.tencent.ysdk.shell;

import static com.tencent.ysdk.shell.LoginTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.tencent.ysdk.module.user.UserLoginRet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.CloudGameHost;
import stubs.YsdkEndpoints;
import stubs.YsdkLoginEndpoints;

@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {
    private final List<Integer> results = new CopyOnWriteArrayList<>();
    private ConnectivityManager cm;

    /** The phone's cellular network: reaches the gateways directly. */
    private static final Network CELLULAR = new Network(1) {
        @Override
        public URLConnection openConnection(URL url) throws java.io.IOException {
            return url.openConnection();
        }
    };

    private final LoginStrategy.Callback callback = new LoginStrategy.Callback() {
        @Override
        public void onResult(int resultCode) {
            results.add(resultCode);
        }

        @Override
        public void onFail(int errorCode) {
            results.add(-100 - errorCode);
        }
    };

    @Before
    public void setUp() throws Exception {
        LoginTestSupport.fresh();
        cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private ConnectivityManager.NetworkCallback cellularRequest() throws Exception {
        waitFor(() -> !shadowOf(cm).getNetworkCallbacks().isEmpty());
        return shadowOf(cm).getNetworkCallbacks().iterator().next();
    }

    private void confirmNumber() throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PhoneLoginAuthDialog
                && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(LoginTestSupport.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "本机号码一键登录"));
    }

    @Test
    public void oneClickLoginOnTheDeviceSignsInWithTheGatewayNumber() throws Exception {
        new PhoneGwLoginHandler().start(callback);
        final ConnectivityManager.NetworkCallback request = cellularRequest();
        new Thread(() -> request.onAvailable(CELLULAR)).start();
        confirmNumber();
        assertEquals("[1]", results.toString());
        UserLoginRet ret = LoginManager.getInstance().getLoginRet();
        assertEquals(9, ret.platform);
        assertEquals("ph" + Integer.toHexString(YsdkLoginEndpoints.phone.hashCode()), ret.open_id);
        assertTrue(ret.getAccessToken().startsWith("at"));
        LoginTestSupport.waitFor(() -> YsdkEndpoints.reportsOf("YSDK_User_OneClick_Result").stream()
                .anyMatch(r -> "1".equals(r.get("oneClickRequestStatus"))));
    }

    @Test
    public void withoutACellularNetworkTheLoginFails() throws Exception {
        new PhoneGwLoginHandler().start(callback);
        cellularRequest();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("[0]", results.toString());
        assertTrue(shadowOf(cm).getNetworkCallbacks().isEmpty());
    }

    private String clientAnswer(String msgId, boolean success) throws Exception {
        JSONObject asked = null;
        for (String s : CloudGameHost.sent) {
            if (s.contains("YSDK_PHONE_OAUTH_LOGIN_GET_TOKEN_LIST_EVENT")) {
                asked = new JSONObject(new JSONObject(s.substring("sendGameEvent:".length())).getString("eventData"));
            }
        }
        JSONObject gw = asked.getJSONArray("ysdkPhoneGwUrlList").getJSONObject(0);
        try (InputStream in = new URL(gw.getString("url")).openStream()) {
            String token = Base64.encodeToString(in.readAllBytes(), Base64.NO_WRAP);
            JSONArray tokens = new JSONArray().put(new JSONObject().put("data", token).put("channel", gw.getString("channel")));
            JSONObject data = new JSONObject().put("ysdkMsgId", msgId == null ? asked.getString("ysdkMsgId") : msgId)
                    .put("isSuccess", success).put("tokenData", tokens.toString());
            return new JSONObject().put("eventName", "YSDK_CG_PHONE_OAUTH_GET_GW_TOKEN_LIST_RESULT")
                    .put("eventData", data).toString();
        }
    }

    private void askCloudClient() throws Exception {
        CloudGameHost.inCloudGame = true;
        new FreeLoginUserModule();
        new CgPhoneOauthLoginStrategy().login(callback);
        waitFor(() -> CloudGameHost.sent.stream().anyMatch(s -> s.contains("GET_TOKEN_LIST_EVENT")));
    }

    @Test
    public void oneClickLoginInACloudGameUsesTheClientsTokens() throws Exception {
        askCloudClient();
        CloudGameHost.notify("CGSDK_NOTIFY_CLIENT_EVENT", new JSONObject().put("event", clientAnswer(null, true)));
        confirmNumber();
        assertEquals("[1]", results.toString());
        assertEquals(9, LoginManager.getInstance().getLoginRet().platform);
    }

    @Test
    public void cloudAnswerForAnotherRequestOrNoneFails() throws Exception {
        askCloudClient();
        CloudGameHost.notify("CGSDK_NOTIFY_CLIENT_EVENT", new JSONObject().put("event", clientAnswer("r0", true)));
        waitFor(() -> results.size() == 1);
        assertEquals(-100, (int) results.get(0));
        LoginTestSupport.waitFor(() -> YsdkEndpoints.reportsOf("YSDK_User_OneClick_Result").stream()
                .anyMatch(r -> "-8".equals(r.get("oneClickRequestStatus"))));

        results.clear();
        new CgPhoneOauthLoginStrategy().login(callback);
        waitFor(() -> CloudGameHost.sent.stream().filter(s -> s.contains("GET_TOKEN_LIST_EVENT")).count() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("[-100]", results.toString());
    }

    @Test
    public void phoneStateTellsWhetherNumberLoginIsOffered() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.CHANGE_NETWORK_STATE);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        PhoneChecker checker = PhoneChecker.getInstance();
        assertEquals(1, checker.quickPickPhoneState());
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertEquals(-11, checker.quickPickPhoneState());
        shadowOf(app).denyPermissions(Manifest.permission.CHANGE_NETWORK_STATE);
        assertEquals(-9, checker.quickPickPhoneState());
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_WIFI_STATE);
        assertEquals(-4, checker.quickPickPhoneState());
        EnvManager.getInstance().setLoginInfo("{}");
        assertEquals(2, checker.quickPickPhoneState());
    }
}
