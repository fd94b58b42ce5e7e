/*
 * Checks a permission against this process's own pid and uid; a null context counts as not
 * granted.
 */
package com.tencent.ysdk.shell;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

public class PermissionChecker {
    public static boolean hasPermission(Context context, String permission) {
        return context != null
                && context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }
}
