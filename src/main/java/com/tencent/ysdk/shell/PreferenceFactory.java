/*
 * Opens a private SharedPreferences file by name from the core context and wraps it in a new
 * PreferenceStore on each call.
 */
package com.tencent.ysdk.shell;

import android.content.Context;
import android.content.SharedPreferences;
import com.tencent.ysdk.shell.framework.YSDKCore;

public class PreferenceFactory {

    public static PreferenceStore getPreferences(String name) {

        SharedPreferences sp = YSDKCore.getInstance().getContext().getSharedPreferences(name,
                Context.MODE_PRIVATE);
        return new SharedPreferenceStore(sp);
    }
}
