package com.tencent.ysdk.shell;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.tencent.ysdk.shell.framework.YSDKCore;

import java.util.List;

/** Manifest checks for the sign-in activities; problems are logged under YSDK_CHECK. */
public class BaseManifestChecker {
    /** The declared activity is the named class and is enabled. */
    protected static boolean checkActivityAttributes(ActivityInfo info, String className) {
        // A null info, another class name or a disabled entry is logged and fails.
        if (info == null || !className.equals(info.name) || !info.enabled) {
            logError("AndroidMainfest: " + className + " is not declared as an enabled activity");
            return false;
        }
        return true;
    }

    /** The activity handles orientation and keyboard changes itself instead of being recreated. */
    protected static boolean checkActivityConfig(ActivityInfo info, String className) {
        // Both flags are required. E.g. configChanges holding only orientation fails. The caller
        // must pass a non-null info.
        int needed = ActivityInfo.CONFIG_ORIENTATION | ActivityInfo.CONFIG_KEYBOARD_HIDDEN;
        if ((info.configChanges & needed) != needed) {
            logError("AndroidMainfest: configChanges of " + className + " must hold orientation|keyboardHidden");
            return false;
        }
        return true;
    }

    /** The intent resolves to that activity of this app. */
    protected static boolean canHandleIntent(Intent intent, String className) {
        List<ResolveInfo> list = YSDKCore.getInstance().getContext().getPackageManager().queryIntentActivities(intent, 0);
        // Matched by class name alone; the package is not compared.
        for (ResolveInfo ri : list) {
            if (ri.activityInfo != null && className.equals(ri.activityInfo.name)) {
                return true;
            }
        }
        return false;
    }

    protected static void logError(String msg) {
        // Every problem is logged under the YSDK_CHECK tag.
        Logger.error("YSDK_CHECK", msg);
    }
}
