/*
 * Checks the manifest entries for AuthActivity and AssistActivity and logs errors plus help lines
 * instead of throwing. AuthActivity must be singleTask with noHistory. AssistActivity must pass
 * the base checker's attribute and config checks. AuthActivity must handle a scheme built from
 * getQqAppId(), both as a bare intent and with VIEW, DEFAULT and BROWSABLE. Each lookup has its
 * own try block, and the scheme checks sit in the second block, so they are skipped when
 * AssistActivity is not declared.
 */
package com.tencent.ysdk.shell;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.tencent.ysdk.shell.framework.YSDKCore;

public class ManifestChecker extends BaseManifestChecker {
    protected static void checkManifest() {
        Context context = YSDKCore.getInstance().getContext();
        String packageName = context.getPackageName();
        try {
            // The lookup throws NameNotFoundException when the activity is not declared, and the
            // catch below logs that.
            ActivityInfo ai = context.getPackageManager().getActivityInfo(new ComponentName(packageName, "com.tencent.tauth.AuthActivity"), PackageManager.GET_META_DATA);
            if (ai.launchMode != ActivityInfo.LAUNCH_SINGLE_TASK) {
                logManifestError("AndroidMainfest: the launchMode of com.tencent.tauth.AuthActivity should be singleTask, now is:" + ai.launchMode);
            }
            // noHistory is one bit in ai.flags, so masking tests that bit alone.
            if ((ai.flags & ActivityInfo.FLAG_NO_HISTORY) != ActivityInfo.FLAG_NO_HISTORY) {
                logManifestError("AndroidMainfest: the noHistory of com.tencent.tauth.AuthActivity must be true");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            logManifestError("AndroidMainfest: activity: com.tencent.tauth.AuthActivityhas not been declared in AndroidMainfest.xml !");
        }
        try {
            ActivityInfo si = context.getPackageManager().getActivityInfo(new ComponentName(packageName, "com.tencent.connect.common.AssistActivity"), PackageManager.GET_META_DATA);
            // The two base checks log help independently, so failing both prints the help twice.
            if (!BaseManifestChecker.checkActivityAttributes(si, "com.tencent.connect.common.AssistActivity")) {
                logManifestHelp();
            }
            if (!BaseManifestChecker.checkActivityConfig(si, "com.tencent.connect.common.AssistActivity")) {
                logManifestHelp();
            }
            Intent authActivityIntent = new Intent();
            // The scheme is "tencent", then the configured app id, then "://". If the manifest
            // declares a different id, canHandleIntent fails.
            authActivityIntent.setData(Uri.parse("tencent" + YSDKCore.getInstance().getQqAppId() + "://"));
            if (!BaseManifestChecker.canHandleIntent(authActivityIntent, "com.tencent.tauth.AuthActivity")) {
                logManifestError("AndroidMainfest: QQ AppID in ysdkconf.ini  must be the same as configed in AndroidMainfest.xml");
            }
            // The same intent is reused with an action and two categories added, so this second
            // check also tests the intent filter's action and categories.
            authActivityIntent.setAction("android.intent.action.VIEW");
            authActivityIntent.addCategory("android.intent.category.DEFAULT");
            authActivityIntent.addCategory("android.intent.category.BROWSABLE");
            if (!BaseManifestChecker.canHandleIntent(authActivityIntent, "com.tencent.tauth.AuthActivity")) {
                logManifestError("AndroidMainfest: AuthActivity Category Error");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            logManifestError("AndroidMainfest: activity: com.tencent.connect.common.AssistActivityhas not been declared in AndroidMainfest.xml !");
        }
    }

    /**
     * Prints two fixed help lines under the YSDK_CHECK tag. Every logManifestError call ends with
     * them.
     */
    private static void logManifestHelp() {
        Logger.error("YSDK_CHECK", "* 注意：YSDK配置检测模块检测到您QQ接入相关配置错误,请通过下面的链接检查确认：");
        Logger.error("YSDK_CHECK", "* http://wiki.open.qq.com/wiki/%E5%BE%AE%E4%BF%A1%E4%B8%8E%E6%89%8BQ%E6%8E%A5%E5%85%A5#3.1_.E6.89.8BQ.E6.8E.A5.E5.85.A5AndroidMainfest.E4.BF.AE.E6.94.B9");
    }

    private static void logManifestError(String msg) {
        BaseManifestChecker.logError(msg);
        logManifestHelp();
    }
}
