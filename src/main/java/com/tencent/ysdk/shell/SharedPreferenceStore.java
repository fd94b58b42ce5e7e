/*
 * Adapts one SharedPreferences file to PreferenceStore. A get reads through the typed getter that
 * matches the default's type, and a put writes through the matching typed setter, with String as
 * the fallback for other types. Writes go through apply, so the in-memory values change at once
 * and are saved to disk in the background.
 */
package com.tencent.ysdk.shell;

import android.content.SharedPreferences;

/** PreferenceStore over one SharedPreferences file; a value is read back in the default's type. */
public class SharedPreferenceStore implements PreferenceStore {
    private final SharedPreferences sp;

    public SharedPreferenceStore(SharedPreferences sp) {
        this.sp = sp;
    }

    @Override
    public Object get(String key, Object def) {
        // A missing key returns def as is, even when def is null.
        if (!sp.contains(key)) {
            return def;
        }
        // def must have the stored value's type, because the typed getters of SharedPreferences
        // throw ClassCastException on a mismatch.
        if (def instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) def);
        } else if (def instanceof Integer) {
            return sp.getInt(key, (Integer) def);
        } else if (def instanceof Long) {
            return sp.getLong(key, (Long) def);
        } else if (def instanceof Float) {
            return sp.getFloat(key, (Float) def);
        }
        // With a null or String default, or any other type, the raw stored object is returned. Its
        // type is whatever was stored, so a caller may get a Boolean back for a String default.
        return sp.getAll().get(key);
    }

    @Override
    public void put(String key, Object value) {
        SharedPreferences.Editor e = sp.edit();
        if (value instanceof Boolean) {
            e.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            e.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            e.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            e.putFloat(key, (Float) value);
        } else if (value == null) {
            // Storing null deletes the key, so a later get returns the default.
            e.remove(key);
        } else {
            // Any other type is saved as its String.valueOf text. A Double 1.5, for example, is
            // read back as the String "1.5".
            e.putString(key, String.valueOf(value));
        }
        e.apply();
    }
}
