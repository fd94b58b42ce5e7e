/*
 * Robolectric tests of the account request managers against a local StubServer. Each test points
 * the static UrlConstant endpoints at the stub and fires one request through the shared callback.
 * It then waits for the result and checks the reply bean and the parameters the stub recorded in
 * BelEndpoints.last. One test also checks the CrashService reports. setUp runs before every test
 * and resets the server and the four URLs that tests overwrite.
 */
package com.belvazo.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.belvazo.account.activebefore.ActiveBeforeRequestManager;
import com.belvazo.account.age.AppropriateAge;
import com.belvazo.account.age.AppropriateAgeCacheHelper;
import com.belvazo.common.request.BaseRequestManager.BaseRequestCallback;
import com.belvazo.common.request.BaseResponseBean;
import com.belvazo.common.util.SDKError;
import com.belvazo.msdk.api.MultiSDKUtils;
import com.belvazo.msdk.utils.ZipString;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Properties;

import stubs.BelEndpoints;
import stubs.CrashService;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AccountRequestsTest {
    private Application app;
    private StubServer server;
    private BaseResponseBean bean;
    private Integer failCode;
    /**
     * The callback stores a success in bean or a failure code in failCode. JUnit makes a new test
     * instance per method, so both start null in each test.
     */
    private final BaseRequestCallback cb = new BaseRequestCallback() {
        public void onSuccess(BaseResponseBean b) { bean = b; }
        public void onFailure(int code, String msg) { failCode = code; }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = StubServer.start();
        String b = server.baseUrl();
        // Both protocol endpoints map to the same stub path. The tests tell them apart by the
        // parameters each request sends.
        UrlConstant.USER_PROTOCOL = b + "/go/cfg/user_protocol";
        UrlConstant.USER_PROTOCOL_ACTIVE_BEFORE = b + "/go/cfg/user_protocol";
        UrlConstant.ACTIVE_BEFORE_PERMISSION = b + "/go/cfg/sdk_permission";
        UrlConstant.APPROPRIATE_AGE_PROTOCOL = b + "/go/cfg/age_appropriate_conf";
    }

    /**
     * Polls up to 500 times with 10 ms sleeps, about 5 seconds, until either callback field is
     * set. On timeout it returns quietly, and the asserts that follow report the miss.
     */
    private void await() throws InterruptedException {
        for (int i = 0; i < 500 && bean == null && failCode == null; i++) {
            // Robolectric's main looper only runs posted tasks when idled, so callbacks delivered
            // to the main thread need this to arrive.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * After activation the request must carry the scut parameter and gid "1001", and the stub's
     * data must report "sdk" as its source.
     */
    @Test
    public void userProtocolAfterActivation() throws Exception {
        new AccountRequestManager(app).userProtocol(cb);
        await();
        assertEquals(1, bean.getState());
        assertEquals("sdk", new JSONObject(bean.getData()).getString("from"));
        assertTrue(BelEndpoints.last.params.containsKey("scut"));
        assertEquals("1001", BelEndpoints.last.param("gid"));
    }

    /**
     * Before activation the request sends from=android and no scut.
     */
    @Test
    public void userProtocolBeforeActivation() throws Exception {
        new ActiveBeforeRequestManager(app).reqUserProtocol(cb);
        await();
        assertEquals(1, bean.getState());
        assertEquals("android", BelEndpoints.last.param("from"));
        assertFalse(BelEndpoints.last.params.containsKey("scut"));
    }

    /**
     * The permission config must return state 1 with a non-empty desc.
     */
    @Test
    public void permissionConfig() throws Exception {
        new ActiveBeforeRequestManager(app).reqGetpermission(cb);
        await();
        assertEquals(1, bean.getState());
        assertFalse(new JSONObject(bean.getData()).getString("desc").isEmpty());
    }

    /**
     * The age cache must start empty. The fetched notice must survive a save and read round trip
     * with its age field intact.
     */
    @Test
    public void ageNoticeFetchedAndCached() throws Exception {
        assertNull(AppropriateAgeCacheHelper.getAppropriateAge(app));
        new AccountRequestManager(app).appropriateAgeProtocol(cb);
        await();
        assertEquals(1, bean.getState());
        // The age request sends no "from" parameter at all.
        assertNull(BelEndpoints.last.param("from"));
        AppropriateAgeCacheHelper.saveAppropriateAge(app, AppropriateAge.jsonToObject(bean.getData()));
        AppropriateAge cached = AppropriateAgeCacheHelper.getAppropriateAge(app);
        assertEquals("12+", new JSONObject(AppropriateAge.objectToJson(cached)).getString("age"));
        // Saving null does not clear the cache, so the earlier entry is still returned.
        AppropriateAgeCacheHelper.saveAppropriateAge(app, null);
        assertNotNull(AppropriateAgeCacheHelper.getAppropriateAge(app));
    }

    /**
     * An unknown path goes to onFailure with the NET_REQUEST_FAIL code, and onSuccess is never
     * called.
     */
    @Test
    public void failedRequestReachesErrorCallback() throws Exception {
        UrlConstant.USER_PROTOCOL = server.baseUrl() + "/no/such/path";
        new AccountRequestManager(app).userProtocol(cb);
        await();
        assertNull(bean);
        assertEquals(SDKError.NET_REQUEST_FAIL.code, (int) failCode);
    }

    /**
     * The stub rejects a request signed with the wrong key by replying state 0 with msg "sign
     * error", through onSuccess rather than onFailure.
     */
    @Test
    public void wrongKeyIsRefusedByServer() throws Exception {
        Properties config = MultiSDKUtils.readPropertites(app, "multiconfig");
        String key = config.getProperty("key");
        // The wrong key is stored in the same zipped form as the real one, so only the key's value
        // differs.
        config.setProperty("key", ZipString.json2ZipString("not-the-key"));
        try {
            new AccountRequestManager(app).userProtocol(cb);
            await();
        } finally {
            // The real key goes back in finally, so later tests sign correctly even when this one
            // fails.
            config.setProperty("key", key);
        }
        assertEquals(0, bean.getState());
        assertEquals("sign error", bean.getMsg());
    }

    /**
     * Checks how the reply body is parsed. An object with data gives its fields. A reply with no
     * data field, or one that is not JSON, gives a NET_DATA_PARSE_ERROR bean.
     */
    @Test
    public void replyParsing() throws Exception {
        server.on("/bel-test/object", r -> "{\"state\":0,\"msg\":\"m\",\"data\":{\"a\":1}}");
        server.on("/bel-test/nodata", r -> "{\"state\":1,\"msg\":\"m\"}");
        server.on("/bel-test/plain", r -> "plain text");
        UrlConstant.USER_PROTOCOL = server.baseUrl() + "/bel-test/object";
        new AccountRequestManager(app).userProtocol(cb);
        await();
        // State and msg are taken as sent, even though state 0 here is not success.
        assertEquals(0, bean.getState());
        assertEquals("m", bean.getMsg());
        assertEquals("{\"a\":1}", bean.getData());

        // Both bad replies still arrive through onSuccess, as a bean carrying
        // NET_DATA_PARSE_ERROR's code and message.
        for (String path : new String[]{"/bel-test/nodata", "/bel-test/plain"}) {
            // bean must be reset, because await stops as soon as bean is non-null.
            bean = null;
            UrlConstant.USER_PROTOCOL = server.baseUrl() + path;
            new AccountRequestManager(app).userProtocol(cb);
            await();
            assertEquals(SDKError.NET_DATA_PARSE_ERROR.code, bean.getState());
            assertEquals(SDKError.NET_DATA_PARSE_ERROR.message, bean.getMsg());
        }
        // The last crash report comes from the non-JSON reply. Its extra holds the raw body and
        // its code is 14.
        CrashService.Report last = CrashService.reports.get(CrashService.reports.size() - 1);
        assertEquals("plain text", last.extra);
        assertEquals(14, last.code);
    }
}
