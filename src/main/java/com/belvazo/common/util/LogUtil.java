/*
 * Switchable wrapper over android.util.Log: each method logs only while isShowLog is true.
 * One-argument forms use the shared mTag, which defaults to sqsdk and can be changed with setTag;
 * two-argument forms use the tag given.
 */
package com.belvazo.common.util;

import android.util.Log;

public class LogUtil {
    /**
     * Global and unsynchronized; setting it to false silences every LogUtil call, including the
     * request and response logs.
     */
    public static boolean isShowLog = true;
    public static String mTag = "sqsdk";

    public static void setTag(String tag) {
        mTag = tag;
    }

    public static void e(String msg) {
        if (isShowLog) {
            Log.e(mTag, msg);
        }
    }

    public static void i(String msg) {
        if (isShowLog) {
            Log.i(mTag, msg);
        }
    }

    public static void d(String msg) {
        if (isShowLog) {
            Log.d(mTag, msg);
        }
    }

    public static void w(String msg) {
        if (isShowLog) {
            Log.w(mTag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (isShowLog) {
            Log.e(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (isShowLog) {
            Log.i(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (isShowLog) {
            Log.d(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (isShowLog) {
            Log.w(tag, msg);
        }
    }
}
