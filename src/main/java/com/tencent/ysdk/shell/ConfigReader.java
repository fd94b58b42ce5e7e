/*
 * Settings live in one static Properties, filled on first use: the first getValue triggers
 * loadConfig when nothing has loaded yet. loadDebugConfig adds the debug file on top, but a later
 * loadConfig clears every key, debug ones too, so the debug file must be loaded after it. All
 * access is synchronized on the class.
 */
package com.tencent.ysdk.shell;

import android.content.Context;

import com.tencent.ysdk.shell.framework.YSDKCore;

import java.io.InputStream;
import java.util.Properties;

/**
 * The shell's settings: assets/ysdkconf.ini as Properties; in the test environment also
 * assets/ysdkconf_debug.ini, whose keys win.
 */
public class ConfigReader {
    private static final Properties props = new Properties();
    private static boolean loaded;

    private static boolean load(String file, Properties into) {
        Context ctx = YSDKCore.getInstance().getContext();
        // With no context yet the load fails, loaded stays false, and the next getValue tries
        // again.
        if (ctx == null) {
            return false;
        }
        try (InputStream in = ctx.getAssets().open(file)) {
            into.load(in);
            return true;
        } catch (Exception e) {
            Logger.error("YSDK", "config " + file + " not read: " + e.getMessage());
            return false;
        }
    }

    public static synchronized void loadConfig() {
        Properties p = new Properties();
        // A failed read leaves p empty, so props ends up empty and loaded false.
        loaded = load("ysdkconf.ini", p);
        props.clear();
        props.putAll(p);
    }

    public static synchronized void loadDebugConfig() {
        Properties p = new Properties();
        if (load("ysdkconf_debug.ini", p)) {
            props.putAll(p);
        }
    }

    public static synchronized String getValue(String key, String def) {
        if (!loaded) {
            loadConfig();
        }
        String v = props.getProperty(key);
        // Values are trimmed and blank ones count as missing: "  true " gives "true", and "   "
        // gives def.
        return v == null || v.trim().isEmpty() ? def : v.trim();
    }

    public static boolean getBoolean(String key, boolean def) {
        String v = getValue(key, null);
        // parseBoolean accepts only "true" in any letter case, so a value of "1" or "yes" reads as
        // false.
        return v == null ? def : Boolean.parseBoolean(v);
    }

    public static boolean readBoolean(String key, boolean def) {
        return getBoolean(key, def);
    }
}
