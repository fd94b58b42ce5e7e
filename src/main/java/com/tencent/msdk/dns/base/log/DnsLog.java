/*
 * Writes debug lines to logcat under the HttpDns tag, formatted with String.format.
 */
package com.tencent.msdk.dns.base.log;

import android.util.Log;

public final class DnsLog {

    private static final String TAG = "HttpDns";

    public static void d(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }
}
