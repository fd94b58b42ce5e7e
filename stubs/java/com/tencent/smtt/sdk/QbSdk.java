/*
 * Stand-in for the outside web engine's set-up entry (QbSdk): it keeps the settings it is handed and
 * reports that pages run on the system WebView.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;

public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5);
    }

    public static int coreMinVersion;
    public static Bundle userInfo;
    public static final HashMap<String, Object> settings = new HashMap<>();

    public static void setCoreMinVersion(int version) {
        coreMinVersion = version;
    }

    public static void setUserID(Context context, Bundle info) {
        userInfo = info;
    }

    public static void initTbsSettings(HashMap<String, Object> map) {
        if (map != null) {
            settings.putAll(map);
        }
    }

    /** No engine of its own here: the core is ready at once and the view is the system WebView. */
    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
