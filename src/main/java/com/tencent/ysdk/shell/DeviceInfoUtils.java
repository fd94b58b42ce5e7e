/*
 * Static device helpers. init stores the application, ignoring null, and getDeviceId uses it to
 * read the Android id once and cache it. The cloud pull flag lives here and is read by
 * CloudSettingsManager. getProperty reads system properties through reflection.
 */
package com.tencent.ysdk.shell;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Method;

/** Device facts the shell reports. */
public class DeviceInfoUtils {
    private static Context context;
    private static volatile boolean cloudPullEnabled = true;
    private static String deviceId;

    public static void init(Application app) {
        if (app != null) {
            context = app;
        }
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static void setCloudPullEnabled(boolean enabled) {
        cloudPullEnabled = enabled;
    }

    public static boolean isCloudPullEnabled() {
        return cloudPullEnabled;
    }

    /** The device id (the Android id; no advertising-id service is on the device). */
    public static synchronized String getDeviceId() {
        // Before init nothing is cached and "" comes back, so a call after init can still read the
        // id.
        if (deviceId == null && context != null) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return deviceId == null ? "" : deviceId;
    }

    /** 1 portrait, 2 landscape, 0 unknown (no activity). */
    public static int getScreenOrientation(Activity activity) {
        // Returns the raw Configuration.orientation, which can also be 0 when the system reports
        // it undefined.
        return activity == null ? 0 : activity.getResources().getConfiguration().orientation;
    }

    public static String getProperty(String key, String def) {
        try {
            // SystemProperties is hidden from the public SDK, so it is reached by reflection; any
            // failure, such as the class or method being unavailable, logs and returns def.
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method get = cls.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, def);
        } catch (Exception e) {
            Logger.error("YSDK", "getProperty fail " + e.getMessage());
            return def;
        }
    }
}
