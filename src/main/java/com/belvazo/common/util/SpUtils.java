/*
 * Each get call builds a new wrapper over the application-wide private preferences file sq_sdk_sp,
 * so all wrappers see the same data. put uses apply, which updates memory at once and writes the
 * file in the background.
 */
package com.belvazo.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/** SharedPreferences of the SDK; a missing key reads as "". */
public class SpUtils {
    private static final String SP_NAME = "sq_sdk_sp";
    private final SharedPreferences sp;

    private SpUtils(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static SpUtils get(Context context) {
        return new SpUtils(context);
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return sp.getString(key, "");
    }
}
