/*
 * Static logging gated by one level, read on every call. init parses the level text and stores the
 * app id. Every public method funnels into log, which drops everything at level 0 or below and
 * drops debug output below level 2. Example: at level 1, info, warn and error lines print and
 * debug lines are dropped.
 */
package com.tencent.ysdk.shell;

import android.content.Context;
import android.util.Log;

/**
 * Level-gated log of the shell over android.util.Log. Level (YSDK_LOG_LEVEL): 0 off, 1 info and
 * above, 2 or more also debug.
 */
public class Logger {
    private static final String TAG = "YSDK";
    private static volatile int level = 1;
    private static String appId = "";

    public static void init(Context ctx, String qqAppId, String logLevel) {
        appId = qqAppId == null ? "" : qqAppId;
        try {
            // A null or non-numeric level throws here, and the catch falls back to level 1.
            level = Integer.parseInt(logLevel.trim());
        } catch (Exception e) {
            level = 1;
        }
    }

    private static void log(int priority, String tag, String msg) {
        // Log.DEBUG is 3 and Log.INFO is 4, so only debug and verbose priorities fall below INFO.
        if (level <= 0 || (priority < Log.INFO && level < 2)) {
            return;
        }
        // String.valueOf prints a null message as "null" instead of failing.
        Log.println(priority, tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void debug(String msg) {
        log(Log.DEBUG, TAG, msg);
    }

    public static void debug(String tag, Throwable t) {
        log(Log.DEBUG, tag, Log.getStackTraceString(t));
    }

    public static void info(String tag, String msg) {
        log(Log.INFO, tag, msg);
    }

    public static void info(String msg) {
        log(Log.INFO, TAG, msg);
    }

    public static void logInfo(String tag, String msg) {
        log(Log.INFO, tag, msg);
    }

    public static void warn(String tag, String msg) {
        log(Log.WARN, tag, msg);
    }

    public static void warn(String msg) {
        log(Log.WARN, TAG, msg);
    }

    public static void error(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    public static void error(String msg) {
        log(Log.ERROR, TAG, msg);
    }

    public static void logError(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }
}
