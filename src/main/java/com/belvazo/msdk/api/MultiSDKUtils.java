package com.belvazo.msdk.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.Toast;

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
    /**
     * One Properties object per name. Access is guarded by the synchronized method.
     */
    private static final Map<String, Properties> configs = new HashMap<>();

    /** Loaded once per name and kept; never null. */
    public static synchronized Properties readPropertites(Context context, String name) {
        Properties p = configs.get(name);
        if (p == null) {
            p = new Properties();
            try {
                // For example, "multiconfig" is read from assets/multiconfig.properties.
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
        // A missing key gives "". Values are trimmed, so "gid= 12 " gives "12".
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
        // An empty value means no id has been made yet.
        if (dev.isEmpty()) {
            // A UUID without its dashes is 32 hex characters.
            dev = UUID.randomUUID().toString().replace("-", "");
            sp.put("sq_dev_id", dev);
        }
        return dev;
    }

    public static String getCodeOfLogin(Context context) {
        // Returns "" until setCodeOfLogin has stored a value.
        return SpUtils.get(context).getString("sq_code_of_login");
    }

    /** The login code of the SDK server's login reply ("0": the order's pdata comes from the channel's login). */
    public static void setCodeOfLogin(Context context, String code) {
        SpUtils.get(context).put("sq_code_of_login", code);
    }

    /**
     * Returns 0 when not found. Unlike SqResUtils, the package is given explicitly.
     */
    public static int getIdByName(String name, String type, String packageName, Context context) {
        return context.getResources().getIdentifier(name, type, packageName);
    }

    /**
     * Toast needs a thread with a Looper, normally the main thread.
     */
    public static void showTips(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /** The channel's login record (JSON), kept for the SDK. */
    public static void setYYB(Context context, String loginJson) {
        SpUtils.get(context).put("sq_yyb", loginJson);
    }

    public static void setUserid(Context context, String uid) {
        SpUtils.get(context).put("sq_uid", uid);
    }

    public static String getUserid(Context context) {
        return SpUtils.get(context).getString("sq_uid");
    }

    public static void setUsername(Context context, String uname) {
        SpUtils.get(context).put("sq_uname", uname);
    }

    public static String getUsername(Context context) {
        return SpUtils.get(context).getString("sq_uname");
    }

    public static void setToken(Context context, String token) {
        SpUtils.get(context).put("sq_token", token);
    }

    public static String getToken(Context context) {
        return SpUtils.get(context).getString("sq_token");
    }

    /** The device's Android id ("" when there is none). */
    public static String getIMEI(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can be null, which is mapped to "".
        return id == null ? "" : id;
    }

    /**
     * Any NameNotFoundException means not installed.
     */
    public static boolean checkPackInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
