/*
 * Sends a platform monitor event whose params hold the status and the platform's pf string, with
 * the platform's value, no open id and the current time.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.framework.common.ePlatform;

import java.util.HashMap;
import java.util.Map;

/**
 * Monitor report of a free-login platform.
 */
public class PlatformReporter {
    public static void report(int code, String status, ePlatform platform) {
        Map<String, String> params = new HashMap<>();
        params.put("status", status);
        // platform must not be null, since pfStr and val are both called on it.
        params.put("platform", platform.pfStr());
        LoginReporter.report("YSDK_FreeLogin_Platform_Monitor", code, "free login platform", platform.val(), "",
                params, System.currentTimeMillis(), true, LoginType.Default, "");
    }
}
