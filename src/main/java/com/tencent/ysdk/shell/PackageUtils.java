/*
 * Wraps PackageManager lookups so that a missing package gives null, false or an empty version
 * instead of an exception.
 */
package com.tencent.ysdk.shell;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.belvazo.common.request.BaseRequestManager;

/** Installed-package lookups. */
public class PackageUtils {
    /**
     * Flags 0 asks for the basic package info only; NameNotFoundException is turned into null.
     */
    private static PackageInfo info(Context ctx, String pkg) {
        try {
            return ctx.getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getInstalledVersion(Context ctx, String pkg) {
        PackageInfo pi = info(ctx, pkg);
        // Empty when the package is absent or declares no version name, never null.
        return pi == null || pi.versionName == null ? "" : pi.versionName;
    }

    public static boolean isInstalled(Context ctx, String pkg) {
        return info(ctx, pkg) != null;
    }

    public static String getAppName(Context ctx) {
        // String.valueOf turns the loaded label, a CharSequence, into a plain string.
        return String.valueOf(ctx.getApplicationInfo().loadLabel(ctx.getPackageManager()));
    }

    public static String getVersionName(Context ctx) {
        return BaseRequestManager.getVersionName(ctx);
    }
}
