package com.tencent.ysdk.shell;

import static com.tencent.ysdk.shell.LoginTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserToken;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.CloudGameHost;

@RunWith(RobolectricTestRunner.class)
public class FreeLoginUserModuleTest {
    private final List<UserLoginRet> results = new CopyOnWriteArrayList<>();
    private FreeLoginUserModule module;

    @Before
    public void setUp() throws Exception {
        LoginTestSupport.fresh();
        CloudGameHost.inCloudGame = true;
        module = new FreeLoginUserModule();
        module.setUserListener(LoginTestSupport.listener(results));
    }

    @Test
    public void freeLoginSignsInWithTheCloudIdentity() throws Exception {
        EnvManager.getInstance().setLoginInfo(
                "{\"openid\":\"o1\",\"access_token\":\"a1\",\"pf\":\"pf1\",\"pf_key\":\"k1\",\"platform\":1,\"token\":\"t2\"}");
        module.launch(new CgInfo());
        waitFor(() -> !results.isEmpty());
        UserLoginRet ret = results.get(0);
        assertEquals(0, ret.ret);
        assertEquals(0, ret.flag);
        assertEquals("free login succ!", ret.msg);
        assertEquals("o1", ret.open_id);
        assertEquals("pf1", ret.pf);
        StringBuilder tokens = new StringBuilder();
        for (UserToken t : ret.token) {
            tokens.append(t.type).append('=').append(t.value).append(' ');
        }
        assertEquals("2=t2 1=a1 2=a1 ", tokens.toString());
        LoginTestSupport.waitForReport("YSDK_User_Login_LocalLogin_FREELOGIN");
    }

    @Test
    public void loginModesAndMissingIdentity() throws Exception {
        EnvManager.getInstance().setLoginInfo("{}");
        module.login();
        waitFor(() -> results.size() == 1);
        assertEquals(-1, results.get(0).ret);
        assertEquals(8003, results.get(0).flag);

        module.launch(new CgInfo(PlatformSupport.MODE_PLATFORM_LOGIN, ePlatform.QQ));
        waitFor(() -> results.size() == 2);
        assertEquals("platform free login succ!", results.get(1).msg);

        EnvManager.getInstance().setLoginInfo("{\"openid\":\"o2\",\"platform\":1}");
        module.launch(new CgInfo(9, ePlatform.QQ));
        waitFor(() -> results.size() == 3);
        assertEquals(8004, results.get(2).flag);

        module.logout();
        assertEquals(8, module.getLoginRecord().platform);
    }

    @Test
    public void cloudGettersAnswerFromTheSystemProperties() {
        ShadowSystemProperties.override("javaprop.ysdk.loginplatforms", "28");
        ShadowSystemProperties.override("javaprop.ysdk.canuseh5pay", "false");
        ShadowSystemProperties.override("javaprop.platformid", "p1");
        ShadowSystemProperties.override("javaprop.gamematrix.bizid", "b1");
        ShadowSystemProperties.override("javaprop.client_openid", "co1");
        ShadowSystemProperties.override("javaprop.client_offerid", "cf1");
        ShadowSystemProperties.override("javaprop.linkid", "l1");
        ShadowSystemProperties.override("vendor.ysdk.channel", "ch1");
        assertTrue(module.isCloudEnv());
        assertEquals(28, module.getSupportLoginPlatforms());
        assertFalse(module.canUseH5Pay());
        assertEquals("p1", module.getCloudPlatformId());
        assertEquals("b1", module.getCloudBizId());
        assertEquals("co1", module.getClientOpenId());
        assertEquals("cf1", module.getClientOfferId());
        assertEquals("l1", module.getLinkId());
        assertEquals("ch1", module.getCloudChannelId());
    }

    @Test
    public void outsideACloudGameTheIdsAreEmpty() {
        CloudGameHost.inCloudGame = false;
        ShadowSystemProperties.override("javaprop.platformid", "p1");
        ShadowSystemProperties.override("vendor.ysdk.channel", "ch1");
        assertFalse(module.isCloudEnv());
        assertEquals("", module.getCloudPlatformId());
        assertEquals("", module.getCloudChannelId());
        assertEquals(0, module.getSupportLoginPlatforms());
        assertTrue(module.canUseH5Pay());
    }

    @Test
    public void eventsAndLoginRequestsReachTheCloudClient() throws Exception {
        assertTrue(CloudGameHost.sent.get(0).contains("YSDK_INIT_RESULT_EVENT"));
        String event = new LoginResultRemoteEvent.Builder().setOpenId("o1").setLoginSucceeded(true)
                .setLoginChannel("qq").build().getEventData();
        module.sendGameEvent(event);
        JSONObject sent = new JSONObject(CloudGameHost.sent.get(1).substring("sendGameEvent:".length()));
        assertEquals("YSDK_LOGIN_RESULT_EVENT", sent.getString("eventName"));
        JSONObject data = new JSONObject(sent.getString("eventData"));
        assertEquals("o1", data.getString("gameOpenId"));
        assertTrue(data.getBoolean("isLoginSucc"));
        assertEquals("qq", data.getString("loginChannel"));

        assertTrue(module.loginWith(ePlatform.WX));
        assertEquals("loginWith:wechat", CloudGameHost.sent.get(2));
        assertFalse(module.loginWith(ePlatform.MyApp));
        assertEquals(8002, results.get(0).flag);
    }
}
