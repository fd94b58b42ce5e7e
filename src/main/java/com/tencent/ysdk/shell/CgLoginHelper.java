/*
 * Applies a login parameter map. When packageName is non-empty, it resets CgGameInfo, stores the
 * package name and the isLogin flag, and then calls LoginStatusManager.updateStatus(false).
 */
package com.tencent.ysdk.shell;

import android.text.TextUtils;

import java.util.Map;

public class CgLoginHelper {

    public static void applyLoginInfo(Map params) {
        String packageName = (String) params.get("packageName");
        if (!TextUtils.isEmpty(packageName)) {
            CgGameInfo.reset();
            CgGameInfo.setPackageName(packageName);
            // isLogin is cast and unboxed, so it must be present as a Boolean whenever packageName
            // is set.
            CgGameInfo.setLogin(((Boolean) params.get("isLogin")).booleanValue());
            LoginStatusManager.getInstance().updateStatus(false);
        }
    }
}
