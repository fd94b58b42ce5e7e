/* Stand-in for the QQ Open SDK's utilities: whether a QQ app that can take shares is installed. */
package com.tencent.open.utils;

import android.content.Context;

public class Util {
    /** The setting: no QQ app is installed here unless a run's configuration or a test says so. */
    public static boolean qqInstalled;

    public static boolean isSupportShareToQQ(Context context) {
        return qqInstalled;
    }
}
