/*
 * Static get and put that delegate to the store PreferenceFactory returns for the "ysdk_shell"
 * file, fetched again on every call.
 */
package com.tencent.ysdk.shell;

/** The shell's own settings file ("ysdk_shell"). */
public class SharedPrefs {
    private static PreferenceStore store() {
        return PreferenceFactory.getPreferences("ysdk_shell");
    }

    public static Object get(String key, Object def) {
        return store().get(key, def);
    }

    public static void put(String key, Object value) {
        store().put(key, value);
    }
}
