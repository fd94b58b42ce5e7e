/*
 * Covers shell services outside the login UI: thread pool loopers and delayed posting, failed
 * sign-in, per-user red point stamps, share callbacks from the JS bridge, report fields, manifest
 * checks, pipe event dispatch, AES file encryption, ZIP comment reading and preferences. setUp
 * calls reset(), which drains the pool, nulls singletons and static flags, and starts a fresh stub
 * server. It then hands the core the Robolectric application. The share test also uses set and get
 * during the test: it drops the cached manager and rewrites a config property, so the new instance
 * reads the changed switch.
 */
package com.tencent.ysdk.shell;

import static com.tencent.ysdk.shell.ShellTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YSDKCore;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;

import stubs.YsdkEndpoints;

@RunWith(RobolectricTestRunner.class)
public class ShellServicesTest {
    @Before
    public void setUp() throws Exception {
        reset();
        YSDKCore.getInstance().setApplication(RuntimeEnvironment.getApplication());
    }

    @Test
    public void threadPoolLoopersAndPosting() throws Exception {
        ThreadPool pool = ThreadPool.getInstance();
        // Looper index 1 and index 2 run on named threads, and index 0 is the main looper itself.
        assertEquals("YSDK_BG", YSDKCore.getInstance().getLooper(1).getThread().getName());
        assertEquals("YSDK_REQUEST", pool.getLooper(2).getThread().getName());
        assertSame(Looper.getMainLooper(), pool.getLooper(0));
        List<String> ran = new ArrayList<>();
        // The 200 ms delay runs on the paused main looper clock. Idling 199 ms plus a real 100 ms
        // sleep does not start the job, but one more millisecond does, and the job then runs on a
        // pool thread with the shown name prefix.
        pool.execute(() -> ran.add(Thread.currentThread().getName()), 200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(199));
        Thread.sleep(100);
        assertTrue(ran.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        waitFor(() -> !ran.isEmpty());
        assertTrue(ran.get(0).startsWith("YSDK_TEMP_THREADS- pool-"));
    }

    @Test
    public void signInFailureLeavesNobodySignedIn() {
        List<UserLoginRet> heard = new ArrayList<>();
        LoginManager.addListener(heard::add);
        LoginManager.getInstance().loginWith(ePlatform.QQ);
        // With reset() having cleared the account, the QQ login is expected to fail with flag 3101
        // and leave the open id empty rather than null.
        assertEquals(3101, heard.get(0).flag);
        assertEquals("", LoginManager.getInstance().getLoginRet().open_id);
    }

    @Test
    public void redPointShowsUntilItsStampIsStored() {
        // Before anyone signs in, no red point shows.
        assertFalse(RedPointManager.needShowRedPoint("icon1", "100"));
        signIn("A");
        assertTrue(RedPointManager.needShowRedPoint("icon1", "100"));
        // Storing stamp "100" hides the point for that stamp, while a different stamp ("101")
        // shows it again.
        RedPointManager.updateState("icon1", "100");
        assertFalse(RedPointManager.needShowRedPoint("icon1", "100"));
        assertFalse(IconVisibilityHelper.isVisible("icon1"));
        assertTrue(RedPointManager.needShowRedPoint("icon1", "101"));
        // Storing a lower stamp must leave "100" in place; the stored key is the open id followed
        // by the icon id.
        RedPointManager.updateState("icon1", "99");
        assertEquals("100", SharedPrefs.get("Aicon1", ""));
    }

    @Test
    public void pageShareAnswersTheJsCallback() throws Exception {
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        // Installs a package named "com.tencent.mm" on the shadow package manager before the two
        // shares run.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
        List<String> calls = new ArrayList<>();
        Uri uri = Uri.parse("jsb://share?pageURL=https%3A%2F%2Fp.example&title=t&extInfo=e1");
        // The JS callback receives the callback name, the number passed in, the id and a JSON
        // answer. For the friend share here that answer holds shareType "WXFriend", retCode 0 and
        // the URI's extInfo.
        ShareJSBManager.getInstance().shareToWXFriend((n, s, id, json) -> calls.add(n + "|" + s + "|" + id + "|" + json),
                uri, 2, "id1", "cb");
        ShareJSBManager.getInstance().shareToQQFriend((n, s, id, json) -> calls.add(json), uri, 1, "id2", "cb2");
        assertEquals(2, calls.size());
        String[] first = calls.get(0).split("\\|");
        assertEquals("cb", first[0]);
        assertEquals("2", first[1]);
        assertEquals("id1", first[2]);
        JSONObject ok = new JSONObject(first[3]);
        assertEquals("WXFriend", ok.getString("shareType"));
        assertEquals(0, ok.getInt("retCode"));
        assertEquals("e1", ok.getString("extInfo"));
        // The QQ friend share is expected to answer retCode -1.
        assertEquals(-1, new JSONObject(calls.get(1)).getInt("retCode"));
        set(ShareJSBManager.class, "instance", null);
        ((java.util.Properties) get(ConfigReader.class, "props")).put("YSDK_H5SHARE_SWITCH", "false");
        // With the switch off, the new instance must not call back at all, so the count stays at
        // 2.
        ShareJSBManager.getInstance().shareToQZone((n, s, id, json) -> calls.add(json), uri, 1, "id3", "cb3");
        assertEquals(2, calls.size());
    }

    @Test
    public void reportsCarryUserAndVersion() throws Exception {
        // A QQ sign-in as "A" comes first, so the report should carry openid "A", platform "1" and
        // the sdk_version, next to the code and the extra values.
        signIn("A");
        Map<String, String> values = new HashMap<>();
        values.put("k", "v");
        ReportHelper.reportForCurrentUser("YSDK_Test_Event", 7, "zone", values);
        // The message event report is expected to carry msg_version, the message id as msg_id and
        // the signed-in open id.
        MsgBarReporter.reportMsgEvent("YSDK_Msg_Event", 0, "d", "p1", "https://h5.example");
        waitForReport("YSDK_Test_Event");
        Map<String, String> r = YsdkEndpoints.reportsOf("YSDK_Test_Event").get(0);
        assertEquals("A", r.get("openid"));
        assertEquals("1", r.get("platform"));
        assertEquals("7", r.get("code"));
        assertEquals("v", r.get("k"));
        assertEquals("2.0.9", r.get("sdk_version"));
        waitForReport("YSDK_Msg_Event");
        Map<String, String> m = YsdkEndpoints.reportsOf("YSDK_Msg_Event").get(0);
        assertEquals("YSDK_MSGBOX_1", m.get("msg_version"));
        assertEquals("p1", m.get("msg_id"));
        assertEquals("A", m.get("openid"));
    }

    @Test
    public void manifestCheckReportsWhatQqSignInLacks() {
        // With neither activity declared, the check logs under YSDK_CHECK that the auth activity
        // is missing.
        ModuleManager.getInstance().checkModuleConfig();
        assertTrue(ShadowLog.getLogsForTag("YSDK_CHECK").stream().anyMatch(l -> l.msg.contains("AuthActivityhas not been declared")));
        ShadowLog.clear();
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // The auth activity gets single-task launch mode, no-history and a VIEW filter whose
        // scheme ends in the QQ app id. The assist activity gets orientation and keyboard-hidden
        // config changes. With these in place the manifest check logs nothing.
        ActivityInfo auth = new ActivityInfo();
        auth.packageName = "com.belvazo";
        auth.name = "com.tencent.tauth.AuthActivity";
        auth.launchMode = ActivityInfo.LAUNCH_SINGLE_TASK;
        auth.flags = ActivityInfo.FLAG_NO_HISTORY;
        ActivityInfo assist = new ActivityInfo();
        assist.packageName = "com.belvazo";
        assist.name = "com.tencent.connect.common.AssistActivity";
        assist.configChanges = ActivityInfo.CONFIG_ORIENTATION | ActivityInfo.CONFIG_KEYBOARD_HIDDEN;
        shadowOf(pm).addOrUpdateActivity(auth);
        shadowOf(pm).addOrUpdateActivity(assist);
        IntentFilter filter = new IntentFilter("android.intent.action.VIEW");
        filter.addCategory("android.intent.category.DEFAULT");
        filter.addCategory("android.intent.category.BROWSABLE");
        filter.addDataScheme("tencent" + YSDKCore.getInstance().getQqAppId());
        shadowOf(pm).addIntentFilterForActivity(new ComponentName("com.belvazo", auth.name), filter);
        ManifestChecker.checkManifest();
        assertTrue(ShadowLog.getLogsForTag("YSDK_CHECK").isEmpty());
    }

    @Test
    public void pipeEventsReachTheirHandlers() throws Exception {
        Map<String, Object> values = new HashMap<>();
        values.put("packageName", "com.game");
        values.put("isLogin", true);
        // Event 1 returns null and stores the package name in CgGameInfo.
        assertNull(PipeEventHandler.dispatchEvent(1, values));
        assertEquals("com.game", CgGameInfo.getPackageName());
        values.put("loginInfo", "{\"token\":\"t1\",\"platforms\":12}");
        values.put("sessionType", "cloud");
        values.put("sessionId", "s1");
        // Event 16 is expected to store the session id, switch to the cloud environment and take
        // its platforms (12) from loginInfo.
        PipeEventHandler.dispatchEvent(16, values);
        assertEquals("s1", SessionStore.getSessionId());
        assertTrue(EnvManager.getInstance().isCloudEnv());
        assertEquals(12, EnvManager.getInstance().getSupportLoginPlatforms());
        List<PayRet> paid = new ArrayList<>();
        PayCallbackManager.getInstance().setPayListener(paid::add);
        values.put("ret", "0");
        values.put("payState", "1");
        // Event 302 delivers a PayRet with payState 1 to the pay listener.
        PipeEventHandler.dispatchEvent(302, values);
        assertEquals(1, paid.get(0).payState);
        signIn("Q");
        LoginManager.getInstance().logout();
        // After a logout, event 402 is expected to leave the login record with open id "Q" again.
        PipeEventHandler.dispatchEvent(402, values);
        assertEquals("Q", LoginManager.getInstance().getLoginRet().open_id);
    }

    @Test
    public void aesRoundTripOverwritesTheTarget() throws Exception {
        // 2500 bytes is not a multiple of the 16-byte AES block, so padding is exercised.
        byte[] data = new byte[2500];
        new Random(1).nextBytes(data);
        File src = File.createTempFile("plain", ".bin");
        File enc = File.createTempFile("enc", ".bin");
        File dec = File.createTempFile("dec", ".bin");
        Files.write(src.toPath(), data);
        // dec is pre-filled with 4000 bytes, so decryption must replace the file's contents rather
        // than write over its start.
        Files.write(dec.toPath(), new byte[4000]);
        // A 16-byte key, Base64-encoded as crypt expects.
        String key = Base64.getEncoder().encodeToString("0123456789abcdef".getBytes());
        AesFileCipher cipher = new AesFileCipher();
        assertTrue(cipher.crypt(Cipher.ENCRYPT_MODE, src, enc, key));
        assertFalse(java.util.Arrays.equals(data, Files.readAllBytes(enc.toPath())));
        assertTrue(cipher.crypt(Cipher.DECRYPT_MODE, enc, dec, key));
        assertArrayEquals(data, Files.readAllBytes(dec.toPath()));
        // A 5-byte key must make crypt return false rather than throw.
        assertFalse(cipher.crypt(Cipher.ENCRYPT_MODE, src, enc, Base64.getEncoder().encodeToString(new byte[5])));
    }

    @Test
    public void zipCommentIsRead() throws Exception {
        File zip = File.createTempFile("apk", ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("a.txt"));
            out.write("x".getBytes());
            out.setComment("channel=abc");
        }
        // The archive comment is read back as bytes; an archive written without a comment must
        // yield null.
        assertEquals("channel=abc", new String(ZipCommentReader.readComment(zip.getPath())));
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("a.txt"));
        }
        assertNull(ZipCommentReader.readComment(zip.getPath()));
    }

    @Test
    public void preferencesAndSingleton() {
        // Values written under one name are visible through a later getPreferences call with the
        // same name, while another name returns the given default.
        PreferenceStore store = PreferenceFactory.getPreferences("x");
        store.put("n", 5);
        store.put("s", "v");
        assertEquals(5, PreferenceFactory.getPreferences("x").get("n", 0));
        assertEquals("v", PreferenceFactory.getPreferences("x").get("s", ""));
        assertEquals("d", PreferenceFactory.getPreferences("y").get("s", "d"));
        assertSame(SingletonProvider.getInstance(), SingletonProvider.getInstance());
    }
}
