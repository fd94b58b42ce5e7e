package com.tencent.ysdk.shell;

/** A key-value store of the shell's settings. */
public interface PreferenceStore {
    /**
     * Answers def when key is missing; SharedPreferenceStore also reads in def's type.
     */
    Object get(String key, Object def);

    void put(String key, Object value);
}
