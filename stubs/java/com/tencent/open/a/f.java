/* Stand-in for the QQ Open SDK's logger: b = info, d = warning, e = error, to the Android log. */
package com.tencent.open.a;

import android.util.Log;

public class f {
    public static void b(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
