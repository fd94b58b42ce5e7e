package com.belvazo.msdk.api;

import android.content.Context;

import com.belvazo.common.util.SpUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

/**
 * The game's SDK settings: ids and the stored app key from assets/NAME.properties ("multiconfig"),
 * the device id and login code from the SDK's preferences.
 */
public class MultiSDKUtils {
    private static final String CONFIG = "multiconfig";
    private static final Map<String, Properties> configs = new HashMap<>();

    /** Loaded once per name and kept; never null. */
    public static synchronized Properties readPropertites(Context context, String name) {
        Properties p = configs.get(name);
        if (p == null) {
            p = new Properties();
            try {
                InputStream in = context.getAssets().open(name + ".properties");
                p.load(in);
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            configs.put(name, p);
        }
        return p;
    }

    private static String config(Context context, String key) {
        return readPropertites(context, CONFIG).getProperty(key, "").trim();
    }

    public static String getGID(Context context) {
        return config(context, "gid");
    }

    public static String getPID(Context context) {
        return config(context, "pid");
    }

    public static String getRefer(Context context) {
        return config(context, "refer");
    }

    /** The app key in its stored form (ZipString). */
    public static String getKey(Context context) {
        return config(context, "key");
    }

    /** A random id made on first use and kept. */
    public static String getDevID(Context context) {
        SpUtils sp = SpUtils.get(context);
        String dev = sp.getString("sq_dev_id");
        if (dev.isEmpty()) {
            dev = UUID.randomUUID().toString().replace("-", "");
            sp.put("sq_dev_id", dev);
        }
        return dev;
    }

    public static String getCodeOfLogin(Context context) {
        return SpUtils.get(context).getString("sq_code_of_login");
    }
}
