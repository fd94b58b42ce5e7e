/*
 * Stand-in for the YSDK host framework's API facade (the host that loads the shell as a plug-in).
 * As host it starts and drives the shell's YSDKCore: init() and onCreate(activity), in either order,
 * reach initWithPlugin and then init once an activity is known; the lifecycle calls are forwarded.
 * Sign-in goes to the shell's LoginManager, which signs in the account YSDKLoginManager's setting
 * names. Recharge answers unpaid unless a test's own call to setRechargePaid(true) says otherwise;
 * its listener is handed to the shell for the pay results of the host pipe.
 */
package com.tencent.ysdk.api;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.QueryCertificationCallback;
import com.tencent.ysdk.module.antiaddiction.model.CertificationRect;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.YSDKLoginManager;
import com.tencent.ysdk.shell.LoginManager;
import com.tencent.ysdk.shell.PayCallbackManager;
import com.tencent.ysdk.shell.framework.AppLifecycleMonitor;
import com.tencent.ysdk.shell.framework.YSDKCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class YSDKApi {
    private static Application application;
    private static boolean initWanted;
    private static boolean rechargePaid;
    private static boolean gameStarted;
    private static BuglyListener buglyListener;
    private static AntiAddictListener antiAddictListener;
    private static IScreenImageCapturer screenCapturer;
    public static final Map<String, String> roleInfo = new HashMap<>();
    /** Each recharge asked for, as "zoneId saveValue ext". */
    public static final List<String> recharges = new ArrayList<>();

    private YSDKApi() {
    }

    /** Only a test's own call sets this: recharge then answers paid. */
    public static void setRechargePaid(boolean paid) {
        rechargePaid = paid;
    }

    private static void start(Activity activity) {
        YSDKCore core = YSDKCore.getInstance();
        if (application == null && activity != null) {
            application = activity.getApplication();
            core.initWithPlugin(application, null);
            // Started late, inside this activity's onCreate: hand the shell the creation it missed.
            new AppLifecycleMonitor().onActivityCreated(activity, null);
        } else if (activity != null) {
            core.onCreate(activity);
        }
        if (initWanted && core.getCurrentActivity() != null) {
            core.init(true);
        }
    }

    public static void init() {
        initWanted = true;
        start(YSDKCore.getInstance().getCurrentActivity());
    }

    public static void onCreate(Activity activity) {
        start(activity);
    }

    public static void onRestart(Activity activity) {
    }

    public static void onPause(Activity activity) {
        YSDKCore.getInstance().onPause(activity);
    }

    public static void onDestroy(Activity activity) {
        YSDKCore.getInstance().onDestroy(activity);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        YSDKCore.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public static void handleIntent(Intent intent) {
        YSDKCore.getInstance().handleIntent(intent);
    }

    public static String getVersion() {
        return YSDKCore.getInstance().getSdkVersion();
    }

    public static boolean isPlatformInstalled(ePlatform platform) {
        return YSDKCore.getInstance().isPlatformInstalled(platform);
    }

    public static void setUserListener(UserListener listener) {
        LoginManager.getInstance().setUserListener(listener);
    }

    public static void setBuglyListener(BuglyListener listener) {
        buglyListener = listener;
    }

    public static void setAntiAddictListener(AntiAddictListener listener) {
        antiAddictListener = listener;
    }

    public static BuglyListener getBuglyListener() {
        return buglyListener;
    }

    /** The listener the host tells of time and login limits. */
    public static AntiAddictListener getAntiAddictListener() {
        return antiAddictListener;
    }

    public static IScreenImageCapturer getScreenCapturer() {
        return screenCapturer;
    }

    public static void setAntiAddictLogEnable(boolean enable) {
    }

    public static void setScreenCapturer(IScreenImageCapturer capturer) {
        screenCapturer = capturer;
    }

    public static void login(ePlatform platform) {
        LoginManager.getInstance().loginWith(platform);
    }

    public static void autoLogin() {
        LoginManager.getInstance().autoLogin();
    }

    public static void logout() {
        LoginManager.getInstance().logout();
    }

    public static int getLoginRecord(UserLoginRet ret) {
        LoginManager.getInstance().fillLoginRet(ret);
        return ret.platform;
    }

    public static void setAntiAddictGameStart() {
        gameStarted = true;
    }

    public static void setAntiAddictGameEnd() {
        gameStarted = false;
    }

    public static boolean isGameStarted() {
        return gameStarted;
    }

    /** Answers the signed-in account's setting; not signed in, or with a token not issued to it, is error -1. */
    public static void queryCertification(final QueryCertificationCallback callback) {
        UserLoginRet ret = LoginManager.getInstance().getLoginRet();
        int[] c = YSDKLoginManager.getInstance().certificationOf(ret.open_id);
        final CertificationRect rect = ret.ret == 0 && YSDKLoginManager.isIssued(ret.open_id, ret.getAccessToken())
                ? new CertificationRect(0, "ok", c[0], c[1]) : new CertificationRect(-1, "not logged in", 0, 0);
        new Handler(Looper.getMainLooper()).post(() -> callback.onQueryCertification(rect));
    }

    public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] icon, String ext,
                                final PayListener listener) {
        // isCanChange and icon are ignored and no pay screen opens, unlike YSDK's recharge; the
        // answer is just posted to the main looper.
        recharges.add(zoneId + " " + saveValue + " " + ext);
        // The game's pay listener also takes the pay results the host pipe hands the shell (event 302).
        PayCallbackManager.getInstance().setPayListener(listener);
        final PayRet ret = new PayRet();
        if (rechargePaid) {
            ret.msg = "paid " + saveValue;
        } else {
            ret.ret = 1;
            ret.flag = 4002;
            ret.payState = 1;
            ret.msg = "not paid";
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.OnPayNotify(ret));
    }

    public static void reportGameRoleInfo(String zoneId, String zoneName, String roleId, String roleName,
                                          long roleCTime, long roleLevel, long roleLevelMTime, HashMap<String, String> ext) {
        // roleCTime, roleLevelMTime and ext are dropped here, while YSDK reports them with the
        // rest.
        roleInfo.put("zoneId", zoneId);
        roleInfo.put("zoneName", zoneName);
        roleInfo.put("roleId", roleId);
        roleInfo.put("roleName", roleName);
        roleInfo.put("roleLevel", String.valueOf(roleLevel));
    }
}
