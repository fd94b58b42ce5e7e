/*
 * Checks login record types and their stores against the stub server. The cases cover a QQ token
 * verification round trip, phone token expiry, a pipe event that writes sandbox game info, cloud
 * init parsing with a report, a SQLite-backed user table, and the native callback hop. Each test
 * starts from fresh(), so no test sees singletons left by another. Asynchronous results go into
 * thread-safe lists and are polled with waitFor, which runs the main looper between polls.
 */
package com.tencent.ysdk.shell;

import static com.tencent.ysdk.shell.LoginTestSupport.*;
import static org.junit.Assert.*;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.ysdk.module.user.UserLoginRet;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.*;

@RunWith(RobolectricTestRunner.class)
public class LoginRecordsTest {
    @Before
    public void setUp() throws Exception {
        fresh();
    }

    /**
     * Enqueues one verify request and blocks until its listener has fired, then returns the first
     * result. The list is copy-on-write because the listener may run on a network thread while the
     * test thread polls it.
     */
    private QQUserCheckResponse verify(QQUserLoginRet user) throws Exception {
        List<QQUserCheckResponse> got = new CopyOnWriteArrayList<>();
        NetworkClient.getInstance().enqueue(new QqVerifyLoginRequest(1, user, new ResultListener<QQUserCheckResponse>() {
            public void onResult(QQUserCheckResponse result) {
                got.add(result);
            }
        }));
        // Because waitFor idles the main looper, a result posted to the main thread is delivered
        // too; after 20 s it fails with an AssertionError.
        waitFor(() -> !got.isEmpty());
        return got.get(0);
    }

    @Test
    public void qqVerifyLogin() throws Exception {
        QQUserLoginRet user = new QQUserLoginRet();
        user.accessToken = "a";
        user.payToken = "p";
        user.open_id = "o";
        // Registers the account with the same open id, access token and pay token as user, so the
        // first verification is expected to succeed.
        com.tencent.ysdk.module.user.YSDKLoginManager.getInstance().setAccount("o", "a", "p", "pf", "k");
        QQUserCheckResponse rsp = verify(user);
        user.fillFrom(rsp);
        // After fillFrom copies the response into user, the test expects ret 0, user type 1,
        // nickname "QQo" and an empty JSON object as judgeLoginData.
        assertEquals("0 1 QQo {}", user.ret + " " + user.getUserType() + " " + user.nick_name + " " + rsp.judgeLoginData);

        // Only the pay token now differs from the registered account, and verification must answer
        // flag 1002.
        user.payToken = "stolen";
        assertEquals(1002, verify(user).flag);
    }

    @Test
    public void phoneLoginExpiry() {
        // Token expirations are compared in seconds, hence the division by 1000.
        long now = System.currentTimeMillis() / 1000;
        PhoneLoginRet ret = new PhoneLoginRet();
        // A record that has been given no open id and no tokens counts as expired.
        assertTrue(ret.isLoginCertificateExpired());
        ret.open_id = "o";
        ret.getTokenByType(7).value = "at";
        ret.getTokenByType(8).value = "rt";
        // The token set to "at" is already past its expiry while the one set to "rt" is still
        // valid, and the record is expected to count as not expired.
        ret.getTokenByType(7).expiration = now - 10;
        ret.getTokenByType(8).expiration = now + 100;
        assertFalse(ret.isLoginCertificateExpired());
        // Once the "rt" token is past its expiry as well, the record counts as expired.
        ret.getTokenByType(8).expiration = now - 5;
        assertTrue(ret.isLoginCertificateExpired());
    }

    @Test
    public void sandboxInfoFromPipe() {
        // The status is set to true first, so the later assertion that it reads false shows that
        // dispatching event 1 changed it.
        LoginStatusManager.getInstance().updateStatus(true);
        Map<String, Object> values = new HashMap<>();
        values.put("packageName", "p");
        values.put("isLogin", true);
        PipeEventHandler.dispatchEvent(1, values);
        assertEquals("p true false", CgGameInfo.getPackageName() + " " + CgGameInfo.isLogin() + " "
                + LoginStatusManager.getInstance().getStatus());
    }

    @Test
    public void cloudInitInfoAndYybReport() throws Exception {
        // assertSame requires that an empty string yields the shared DEFAULT instance itself, not
        // an equal copy.
        assertSame(CgInitInfo.DEFAULT, CgInitInfo.parse(""));
        CgInitInfo info = CgInitInfo.parse("{\"guid\":\"g\",\"isDynamicLoadOkhttp\":2,\"loginMode\":7,\"yybOpenId\":\"y\"}");
        // The numeric value 2 given for isDynamicLoadOkhttp is expected to read as true.
        assertEquals("7 true", info.getLoginMode() + " " + info.isDynamicLoadOkhttp());

        CloudYybInfoReporter.reportYybInfo("init", new CloudYybInfo("g", "y", "{}"));
        // Waits for a report of this event whose isCloudEnv field is "0", then checks that the
        // guid passed in reached the report as cloudYybGuid.
        waitForReport("YSDK_Cloud_Yyb_Info", "isCloudEnv", "0");
        assertEquals("g", YsdkEndpoints.reportsOf("YSDK_Cloud_Yyb_Info").get(0).get("cloudYybGuid"));
    }

    @Test
    public void wxUserStore() throws Exception {
        WxUserDatabase db = WxUserDatabase.getInstance();
        ContentValues cv = new ContentValues();
        cv.put("open_id", "o1");
        cv.put("nickname", "n1");
        // The first insert must return a positive row id, and repeating the same open_id must
        // return -1.
        assertTrue(db.insert("wx_user_info", null, cv) > 0);
        assertEquals(-1, db.insert("wx_user_info", null, cv));
        ContentValues nick = new ContentValues();
        nick.put("nickname", "n2");
        // The update has to match exactly one row, the one selected by open_id.
        assertEquals(1, db.update("wx_user_info", nick, "open_id = ?", new String[]{"o1"}));
        Cursor c = db.query(new QueryParams("wx_user_info", new String[]{"nickname"}, "open_id = ?", new String[]{"o1"}, null));
        // If the cursor is empty, moveToFirst returns false and short-circuits the check, so
        // getString is never called.
        assertTrue(c.moveToFirst() && "n2".equals(c.getString(0)));
        assertEquals(1, db.delete("wx_user_info", "open_id = ?", new String[]{"o1"}));
    }

    @Test
    public void nativeSide() {
        UserLoginRet ret = new UserLoginRet();
        // The object handed to NativeUserCallback.a must arrive as the last entry of
        // GameNativeSide.received, as the same instance.
        NativeUserCallback.a(ret);
        assertSame(ret, GameNativeSide.received.get(GameNativeSide.received.size() - 1));
    }
}
