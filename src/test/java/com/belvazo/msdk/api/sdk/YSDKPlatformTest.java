/*
 * Drives YSDKPlatform end to end against the host shell and the StubServer. It covers login
 * through the picker or straight to one channel, token verification, account change and wake-up,
 * payment with and without enough balance, logout, role info, screenshots, URL signing, the
 * real-name query, anti-addiction notices, ad and funnel reporting, crash tags and the pay plug-in
 * check. Each test starts from reset with account oid, so most begin with loginByPicker. Because
 * login and pay answer asynchronously, tests then wait on listener Results, and server requests
 * are checked by path through requests.
 */
package com.belvazo.msdk.api.sdk;

import static com.belvazo.msdk.api.sdk.PlatformTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;

import com.belvazo.msdk.api.MRequestManager;
import com.belvazo.msdk.api.MultiSDKUtils;
import com.ralrotia.utils.Util;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.shell.PipeEventHandler;
import com.tencent.ysdk.shell.framework.YSDKCore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import stubs.AdSdk;
import stubs.ChannelEndpoints;

@RunWith(RobolectricTestRunner.class)
public class YSDKPlatformTest {
    private Activity act;
    /**
     * The listener handed to login; its entries show every result the game saw.
     */
    private final Results game = new Results();

    @Before
    public void setUp() throws Exception {
        reset();
        act = activity();
        account("oid");
    }

    /** Both channels: the picker, then QQ. */
    private YSDKPlatform loginByPicker() throws Exception {
        // Both app ids are set, so login shows the picker, and clicking login_by_qq_btn picks that
        // channel.
        YSDKPlatform p = platform(act, "1000001", "wx1", null);
        p.login(act, game);
        idle();
        click("login_by_qq_btn");
        // The result comes asynchronously, so the test polls instead of only idling.
        waitFor(() -> !game.isEmpty());
        return p;
    }

    @Test
    public void initStartsTheHostAndCallsTheGameOnce() {
        Results init = new Results();
        platform(act, "1000001", "wx1", init);
        // A single ok shows that init reports to the game once.
        assertEquals("[ok]", init.toString());
        assertTrue(YSDKCore.getInstance().isSdkInitialized());
        assertNotNull(YSDKApi.getBuglyListener());
    }

    @Test
    public void loginThroughPickerVerifiesTheTokenAndStartsAntiAddiction() throws Exception {
        loginByPicker();
        Bundle b = game.bundles.get(0);
        // tencentType 0 marks the picker's qq path and 1 the wx-only path below; username is ysdk_
        // plus the open id.
        assertEquals("0", b.getString("tencentType"));
        assertEquals("ysdk_oid", b.getString("username"));
        String verify = requests("/go/ysdk/verify_token").get(0);
        // The verify request carries the open id as puid and the access token at-oid that account
        // set.
        assertTrue(verify, verify.contains("data={\"flag\":\"0\",\"puid\":\"oid\",\"ysdkflag\":\"yes\"}"));
        assertTrue(verify, verify.contains("token=at-oid"));
        // A verified login starts anti-addiction timing, and logout stops it.
        assertTrue(YSDKApi.isGameStarted());
    }

    @Test
    public void onlyWeChatLogsInWithoutPicker() throws Exception {
        // An empty qq id leaves only wx, so no picker is shown.
        YSDKPlatform p = platform(act, "", "wx1", null);
        p.login(act, game);
        idle();
        waitFor(() -> !game.isEmpty());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("1", game.bundles.get(0).getString("tencentType"));
    }

    @Test
    public void cancelRefusalAndNetworkErrorReachTheGame() throws Exception {
        YSDKPlatform p = platform(act, "1000001", "wx1", null);
        p.login(act, game);
        idle();
        // Cancelling the picker reports code 205.
        ShadowDialog.getLatestDialog().cancel();
        idle();
        assertEquals("[fail 205 取消登录]", game.toString());
        game.clear();
        PlatformTestSupport.account("");
        // Empty access and pay tokens make verification fail with code 203.
        com.tencent.ysdk.module.user.YSDKLoginManager.getInstance().setAccount("oid", "", "", "pf", "k");
        p.login(act, game);
        idle();
        click("login_by_qq_btn");
        waitFor(() -> !game.isEmpty());
        assertEquals("[fail 203 登录校验失败]", game.toString());
        game.clear();
        account("oid");
        // Nothing answers at this address, so the request fails and 203 comes with the network
        // error message instead.
        MRequestManager.HOST = "http://127.0.0.1:1";
        p.login(act, game);
        idle();
        click("login_by_qq_btn");
        waitFor(() -> !game.isEmpty());
        assertEquals("[fail 203 网络异常，请稍后重试.]", game.toString());
    }

    @Test
    public void changeAccountLogsInAgainToTheNewListener() throws Exception {
        YSDKPlatform p = loginByPicker();
        Results other = new Results();
        // changeAccount reopens the picker after a short delay; the result goes only to the new
        // listener, and game keeps its single ok.
        p.changeAccount(act, other);
        idleFor(500);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        click("login_by_qq_btn");
        waitFor(() -> !other.isEmpty());
        assertEquals("[ok]", other.toString());
        assertEquals("[ok]", game.toString());
    }

    @Test
    public void wakeUpWithAnotherAccountGoesToTheSwitchListenerUnlessSpecialSdk() throws Exception {
        YSDKPlatform p = loginByPicker();
        Results sw = new Results();
        p.setSwitchAccountListener(sw);
        // A wake-up intent for a different open id.
        Intent wake = new Intent().putExtra("openid", "someone").putExtra("platform", 1);
        // With special_sdk set to 1 the wake-up shows no picker; the latest dialog is still the
        // dismissed one from loginByPicker.
        Util.putString(act, "special_sdk", "1");
        p.onNewIntent(wake);
        idleFor(600);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Util.putString(act, "special_sdk", "0");
        p.onNewIntent(wake);
        idleFor(500);
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        // Back is swallowed: the picker stays open and a toast is shown.
        picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(picker.isShowing());
        assertEquals("您需要重新登录,才能继续游戏", ShadowToast.getTextOfLatestToast());
        click("login_by_qq_btn");
        // The new login answers the switch listener, not game.
        waitFor(() -> !sw.isEmpty());
        assertEquals("[ok]", sw.toString());
    }

    private Results pay(YSDKPlatform p, int balance, float money, int ratio) throws Exception {
        // The balance is keyed by the SDK user id, so it applies to the logged-in user.
        ChannelEndpoints.BALANCES.put(MultiSDKUtils.getUserid(act), balance);
        Results payL = new Results();
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // Coins charged are money times ratio, so 30 at ratio 10 costs 300.
        p.pay(act, "p1", "元宝", "1", "1", "", "r1", "role", "1", 5, money, ratio, payL);
        // This pay's own dialog, not an earlier pay's: clicking that before the order returns pays the old order.
        waitFor(() -> !payL.isEmpty() || ShadowAlertDialog.getLatestAlertDialog() != before);
        return payL;
    }

    private static void confirm(int button) {
        // Clicks a button of the newest alert and runs whatever the click posts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    @Test
    public void payWithEnoughBalanceChargesOnTheServerAndReportsThePurchase() throws Exception {
        YSDKPlatform p = loginByPicker();
        // A balance of 500 covers 300 coins, so a confirm dialog shows the amount.
        Results payL = pay(p, 500, 30f, 10);
        assertEquals("充值金额：30.0\n", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        confirm(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> !payL.isEmpty());
        assertEquals("[ok]", payL.toString());
        assertTrue(requests("/go/ysdk/pay_second").get(0).contains("costGameCoins=300"));
        assertTrue("the login code refreshes pdata", requests("/go/ysdk/order").get(0).contains("pdata={\"ret\":0"));
        // The purchase value sent to AdSdk is money times 100: 30.0 gives 3000.
        waitFor(() -> AdSdk.actions.contains("PURCHASE {\"value\":3000}"));
        Results again = new Results();
        // A paySecond with unrelated arguments followed by the no-argument paySecond ends in a
        // second, failed result on payL, the first pay's listener, not on again.
        p.paySecond(p.getClass().getName(), "x", 1, 1, "x", again);
        p.paySecond();
        waitFor(() -> payL.size() == 2);
        assertEquals("fail 203 发货失败，请稍后再试，或联系客服。", payL.get(1));
    }

    @Test
    public void payWithoutBalanceRechargesAllAndOnlyAPaidRechargeCharges() throws Exception {
        YSDKPlatform p = loginByPicker();
        // With a balance of 0 the whole 300 coins are recharged; the recharge is unpaid, so the
        // pay fails with 4002.
        Results unpaid = pay(p, 0, 30f, 10);
        assertEquals("[1 300 ysdkExt]", YSDKApi.recharges.toString());
        assertEquals("[fail 4002 支付失败，参数错误]", unpaid.toString());
        HashMap<String, Object> pipe = new HashMap<>();
        pipe.put("ret", "0");
        pipe.put("payState", "1");
        // Pipe event 302 from the host reaches the earlier pay listener as code 1.
        PipeEventHandler.dispatchEvent(302, pipe);
        assertEquals("a host pipe result reaches the game", "fail 1 用户取消支付", unpaid.get(1));
        // Once recharges report as paid, the same flow ends in ok.
        YSDKApi.setRechargePaid(true);
        Results paid = pay(p, 0, 30f, 10);
        waitFor(() -> !paid.isEmpty());
        assertEquals("[ok]", paid.toString());
    }

    @Test
    public void payWithTooLittleRechargesTheWholeShortfallOrCancels() throws Exception {
        YSDKPlatform p = loginByPicker();
        // 1 at ratio 100 needs 100 coins, and a balance of 47 leaves 53 short, shown as 0.53 and
        // recharged as 53.
        Results cancelled = pay(p, 47, 1f, 100);
        // The negative button declines the top-up with code 205.
        confirm(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("[fail 205 取消充值]", cancelled.toString());
        YSDKApi.setRechargePaid(true);
        Results payL = pay(p, 47, 1f, 100);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("还需要充值:0.53元"));
        confirm(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> !payL.isEmpty());
        assertEquals("[1 53 ysdkExt]", YSDKApi.recharges.toString());
        assertEquals("[ok]", payL.toString());
    }

    @Test
    public void logoutReportsSuccessAndEndsAntiAddictionTiming() throws Exception {
        YSDKPlatform p = loginByPicker();
        Results l = new Results();
        p.logout(act, l);
        // logout answers synchronously, with no idle needed.
        assertEquals("[ok]", l.toString());
        assertFalse(YSDKApi.isGameStarted());
    }

    private static HashMap<String, String> role() {
        HashMap<String, String> m = new HashMap<>();
        m.put("serverId", "1");
        m.put("serverName", "s");
        m.put("roleId", "r");
        m.put("roleName", "n");
        m.put("roleCTime", "100");
        m.put("roleLevel", "5");
        m.put("roleLevelMTime", "200");
        return m;
    }

    @Test
    public void roleInfoReachesTheHost() {
        YSDKPlatform p = platform(act, "1000001", "wx1", null);
        p.submitRoleInfo(role());
        // Role fields are passed to the host as roleInfo under the same keys.
        assertEquals("5", YSDKApi.roleInfo.get("roleLevel"));
        assertEquals("r", YSDKApi.roleInfo.get("roleId"));
    }

    @Test
    public void screenshotIsCompressedForSharing() {
        YSDKPlatform p = platform(act, "1000001", "wx1", null);
        p.setScreenshotListener(() -> Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        // The capturer asks the screenshot listener: a 400x300 bitmap keeps its width, and null
        // passes through as null.
        Bitmap shot = YSDKApi.getScreenCapturer().caputureImage();
        assertEquals(400, shot.getWidth());
        p.setScreenshotListener(() -> null);
        assertNull(YSDKApi.getScreenCapturer().caputureImage());
    }

    @Test
    public void channelPagesAreSignedOthersPassThrough() throws Exception {
        YSDKPlatform p = loginByPicker();
        p.submitRoleInfo(role());
        // The signature is the md5 of the parameters sorted by key and joined with &, with appkey
        // appended last; partition is the serverId and roleid the role id from submitRoleInfo.
        String sig = md5("appid=1000001&openid=oid&openkey=at-oid&partition=1&roleid=r&appkey=appkey");
        // On this host the query is replaced by appid, openid, openkey, roleid, partition and
        // signature, in that order.
        assertEquals("http://mq.vip.qq.com/m/game/embed?appid=1000001&openid=oid&openkey=at-oid&roleid=r&partition=1&signature=" + sig,
                p.transformURLForChannel("http://mq.vip.qq.com/m/game/embed?x=1"));
        sig = md5("accesstoken=at-oid&appid=1000001&openid=oid&partition=1&roleid=r&appkey=appkey");
        // On this host the path is replaced by a fixed page, sig comes first, and accesstoken
        // takes the place of openkey in both the query and the signed string.
        assertEquals("https://act.qzone.qq.com/vip/meteor/m/p/7ef134d11d823759d50d9b61477a718f2591?sig=" + sig
                        + "&accesstoken=at-oid&appid=1000001&openid=oid&partition=1&roleid=r",
                p.transformURLForChannel("https://act.qzone.qq.com/vip/meteor/m/p/abc"));
        // URLs on other hosts are returned unchanged.
        assertEquals("https://example.org/a", p.transformURLForChannel("https://example.org/a"));
    }

    private static String md5(String s) throws Exception {
        byte[] d = java.security.MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        // %032x keeps the leading zeros that BigInteger would drop.
        return String.format("%032x", new java.math.BigInteger(1, d));
    }

    @Test
    public void realNameQueryAnswersTheStatus() throws Exception {
        YSDKPlatform p = loginByPicker();
        Results cb = new Results();
        // searchAuthMessageHandler answers through the listener with errorCode 0, msg ok and
        // isRealName 0 for a fresh account.
        p.performFeature(act, "searchAuthMessageHandler", null, cb);
        idle();
        Bundle b = cb.bundles.get(0);
        assertEquals(0, b.getInt("errorCode"));
        assertEquals("ok", b.getString("msg"));
        assertEquals(0, b.getInt("isRealName"));
        // setCertification on the account changes the adultType in the next answer.
        com.tencent.ysdk.module.user.YSDKLoginManager.getInstance().setCertification("oid", 1, 1);
        p.performFeature(act, "searchAuthMessageHandler", null, cb);
        idle();
        assertEquals("the account's own setting", 1, cb.bundles.get(1).getInt("adultType"));
    }

    @Test
    public void antiAddictionNoticeIsShown() {
        platform(act, "1000001", "wx1", null);
        AntiAddictRet ret = new AntiAddictRet();
        ret.title = "健康游戏提示";
        ret.content = "今日游戏时间已到";
        // A time-limit notice from the host shows an alert whose message is the notice's content.
        YSDKApi.getAntiAddictListener().onTimeLimitNotify(ret);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        assertEquals("今日游戏时间已到", shadowOf(d).getMessage().toString());
    }

    @Test
    public void adReportsAreSignedActivationRegisterAndPurchase() throws Exception {
        // A unique open id makes this a first login, which reports REGISTER.
        account("new-" + System.nanoTime());
        YSDKPlatform p = loginByPicker();
        waitFor(() -> AdSdk.actions.contains("REGISTER"));
        // onResume sends START_APP and the activation callback, and the check endpoint is called
        // exactly once.
        p.onResume();
        waitFor(() -> AdSdk.actions.contains("START_APP") && !requests("/gdt/activeCallback").isEmpty());
        assertEquals(1, requests("/gdt/rlogsCallbackCheck").size());
    }

    @Test
    public void funnelEventsGoToTheServerWhenTrackingIsOn() throws Exception {
        loginByPicker();
        for (String e : new String[]{"p_init", "p_login", "p_login_succ", "p_ver_token", "p_ver_token_succ"}) {
            // Each funnel action must be followed by a comma or a closing brace, so p_login does
            // not match inside p_login_succ; (?s) lets the match span lines.
            waitFor(() -> requests("/go/ysdk/track").toString().matches("(?s).*action=" + e + "[,}].*"));
        }
        ChannelEndpoints.REQUESTS.clear();
        // Turning the YSDK_TRACK meta-data off stops all track requests on the next login.
        shadowOf(act.getPackageManager()).getInternalMutablePackageInfo(act.getPackageName())
                .applicationInfo.metaData.putBoolean("YSDK_TRACK", false);
        // game is cleared so that the second loginByPicker waits for its own result.
        game.clear();
        loginByPicker();
        assertTrue(requests("/go/ysdk/track").isEmpty());
    }

    @Test
    public void crashTagNamesTheUser() throws Exception {
        loginByPicker();
        String tag = YSDKApi.getBuglyListener().OnCrashExtMessageNotify();
        // The crash tag joins the user id and the ysdk_ user name with no separator.
        assertTrue(tag, tag.contains("uid=" + MultiSDKUtils.getUserid(act) + "uname=ysdk_oid"));
    }

    /** The bundled plug-in (version 2) is offered when none or an older one is installed, until it is. */
    @Test
    public void payPluginCheckAsksToInstallAMissingPlugin() {
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Results l = new Results();
        // With no plug-in installed the check fails with -1, shows a toast and starts an install
        // intent for the bundled APK.
        assertFalse(YSDKPlatformUtil.checkPayPlugin(act, l));
        assertEquals("[fail -1 没有安装支付插件]", l.toString());
        assertTrue(ShadowToast.showedToast("您没有安装腾讯支付插件，需要先安装"));
        String apk = "application/vnd.android.package-archive";
        assertEquals(apk, shadowOf(act).getNextStartedActivity().getType());
        android.content.pm.PackageInfo plugin = new android.content.pm.PackageInfo();
        plugin.packageName = "com.tencent.unipay";
        // Version 1 is older than the bundled version 2, so an update is offered, and offered
        // again on each check until version 2 is installed.
        plugin.versionCode = 1;
        shadowOf(act.getPackageManager()).installPackage(plugin);
        assertFalse(YSDKPlatformUtil.checkPayPlugin(act, l));
        assertEquals("fail -1 更新支付插件", l.get(1));
        assertEquals(apk, shadowOf(act).getNextStartedActivity().getType());
        assertFalse("offered again while the older one stays", YSDKPlatformUtil.checkPayPlugin(act, l));
        plugin.versionCode = 2;
        shadowOf(act.getPackageManager()).installPackage(plugin);
        assertTrue(YSDKPlatformUtil.checkPayPlugin(act, l));
    }
}
