package com.tencent.ysdk.shell;

import static com.tencent.ysdk.shell.LoginTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.ysdk.module.user.UserLoginRet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.GameNativeSide;
import stubs.YsdkEndpoints;

@RunWith(RobolectricTestRunner.class)
public class LoginRecordsTest {
    @Before
    public void setUp() throws Exception {
        LoginTestSupport.fresh();
    }

    private List<QQUserCheckResponse> verify(UserInfo2 user) throws Exception {
        final List<QQUserCheckResponse> got = new CopyOnWriteArrayList<>();
        NetworkClient.getInstance().enqueue(new QqVerifyLoginRequest(1, user, new ResultListener<QQUserCheckResponse>() {
            @Override
            public void onResult(QQUserCheckResponse result) {
                got.add(result);
            }
        }));
        waitFor(() -> !got.isEmpty());
        return got;
    }

    @Test
    public void qqLoginCheckAnswersTheAccountsDetails() throws Exception {
        UserInfo2 user = new UserInfo2();
        user.accessToken = "a";
        user.payToken = "p";
        user.open_id = "o";
        QQUserCheckResponse rsp = verify(user).get(0);
        assertEquals(0, rsp.ret);
        assertEquals(1, rsp.first);
        assertEquals("QQo", rsp.nickName);
        assertTrue(rsp.judgeLoginData != null);
        user.fillFrom(rsp);
        assertEquals(rsp.pf, user.pf);
        assertEquals(1, user.getUserType());

        user.payToken = "";
        QQUserCheckResponse refused = verify(user).get(0);
        assertEquals(1, refused.ret);
        assertEquals(1002, refused.flag);
    }

    @Test
    public void phoneLoginExpiresWithItsTokens() {
        long now = System.currentTimeMillis() / 1000;
        PhoneLoginRet ret = new PhoneLoginRet();
        assertTrue(ret.isLoginCertificateExpired());
        ret.open_id = "o";
        ret.getTokenByType(7).value = "at";
        ret.getTokenByType(8).value = "rt";
        ret.getTokenByType(7).expiration = now - 10;
        ret.getTokenByType(8).expiration = now + 100;
        assertFalse(ret.isLoginCertificateExpired());
        ret.getTokenByType(8).expiration = now - 5;
        assertTrue(ret.isLoginCertificateExpired());

        FreeLoginRet none = FreeLoginRet.fromFreeLoginInfo(null);
        assertEquals(103104, none.flag);
    }

    @Test
    public void sandboxLoginInfoFromThePipe() {
        LoginStatusManager.getInstance().updateStatus(true);
        Map<String, Object> values = new HashMap<>();
        values.put("packageName", "p");
        values.put("isLogin", true);
        PipeEventHandler.dispatchEvent(1, values);
        assertEquals("p", CgGameInfo.getPackageName());
        assertTrue(CgGameInfo.isLogin());
        assertFalse(LoginStatusManager.getInstance().getStatus());
    }

    @Test
    public void cloudInitInfoAndAppStoreReport() throws Exception {
        assertSame(CgInitInfo.DEFAULT, CgInitInfo.parse(""));
        assertSame(CgInitInfo.DEFAULT, CgInitInfo.parse("not json"));
        CgInitInfo info = CgInitInfo.parse("{\"guid\":\"g\",\"isDynamicLoadOkhttp\":2,\"loginMode\":7,\"yybOpenId\":\"y\"}");
        assertEquals(7, info.getLoginMode());
        assertTrue(info.isDynamicLoadOkhttp());

        CloudYybInfoReporter.reportYybInfo("init", new CloudYybInfo("g", "y", "{}"));
        LoginTestSupport.waitForReport("YSDK_Cloud_Yyb_Info");
        Map<String, String> report = YsdkEndpoints.reportsOf("YSDK_Cloud_Yyb_Info").get(0);
        assertEquals("0", report.get("isCloudEnv"));
        assertEquals("g", report.get("cloudYybGuid"));
        assertEquals("init", report.get("cloudYybInfoFrom"));
    }

    @Test
    public void wxUserStoreKeepsUsers() throws Exception {
        java.lang.reflect.Field f = WxUserDatabase.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        WxUserDatabase db = WxUserDatabase.getInstance();
        ContentValues cv = new ContentValues();
        cv.put("open_id", "o1");
        cv.put("nickname", "n1");
        assertTrue(db.insert2("wx_user_info", null, cv) > 0);
        assertEquals(-1, db.insert2("wx_user_info", null, cv));
        ContentValues nick = new ContentValues();
        nick.put("nickname", "n2");
        assertEquals(1, db.update2("wx_user_info", nick, "open_id = ?", new String[]{"o1"}));
        Cursor c = db.query2(new QueryParams("wx_user_info", new String[]{"nickname"}, "open_id = ?", new String[]{"o1"}, null));
        assertTrue(c.moveToFirst());
        assertEquals("n2", c.getString(0));
        c.close();
        assertEquals(1, db.delete2("wx_user_info", "open_id = ?", new String[]{"o1"}));
        assertNull(db.query2(new QueryParams("no_table", null, null, null, null)));
    }

    @Test
    public void resultsReachTheGamesNativeSide() {
        UserLoginRet ret = new UserLoginRet();
        NativeUserCallback.a(ret);
        assertSame(ret, GameNativeSide.received.get(GameNativeSide.received.size() - 1));
    }
}
