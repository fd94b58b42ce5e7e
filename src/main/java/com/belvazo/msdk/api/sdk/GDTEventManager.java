package com.belvazo.msdk.api.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.belvazo.common.util.LogUtil;
import com.belvazo.msdk.api.MultiSDKUtils;

import java.util.Properties;

import org.json.JSONObject;

import stubs.AdSdk;

/**
 * Reports ad conversions (START_APP, REGISTER, PURCHASE) to the ad SDK. Its parameters come from
 * multiconfig: gdtActionSetId and gdtSecretKey (the key also signs the ad-callback requests).
 */
public class GDTEventManager {
    /**
     * Static, and "" until init runs. The key also signs the ad-callback requests.
     */
    public static String mSecretKey = "";
    private static GDTEventManager sInstance;
    private final Context mContext;
    private String mActionSetId;

    /**
     * Not synchronized, and keeps the first context it is given.
     */
    public static GDTEventManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GDTEventManager(context);
        }
        return sInstance;
    }

    private GDTEventManager(Context context) {
        mContext = context;
    }

    public void init() {
        Properties config = MultiSDKUtils.readPropertites(mContext, "multiconfig");
        mActionSetId = config.getProperty("gdtActionSetId", "");
        mSecretKey = config.getProperty("gdtSecretKey", "");
        // The ad SDK starts only when both parameters are configured.
        if (canLog()) {
            AdSdk.init(mContext, mActionSetId, mSecretKey);
        }
    }

    /** True when the ad parameters are configured. */
    public boolean canLog() {
        return !TextUtils.isEmpty(mActionSetId) && !TextUtils.isEmpty(mSecretKey);
    }

    public void logAction(String type) {
        logAction(type, null);
    }

    /**
     * Logs and forwards whether or not canLog is true. A null params shows nothing in the log.
     */
    public void logAction(String type, JSONObject params) {
        sendLog("广点通上报: " + type + (params == null ? "" : " " + params));
        AdSdk.logAction(type, params);
    }

    public static void sendLog(String msg) {
        LogUtil.i(msg);
    }
}
