/*
 * Parses a JSON init string into a CgInitInfo that holds a guid, an okhttp dynamic-load flag, a
 * login mode and identity info. Empty input, or input that cannot be parsed, returns the shared
 * DEFAULT instance, so callers never get null.
 */
package com.tencent.ysdk.shell;

import android.text.TextUtils;

import org.json.JSONObject;

public class CgInitInfo {
    /**
     * Shared fallback with every field at its initial value. All callers receive this same object
     * for empty or bad input, so it must not be changed.
     */
    public static final CgInitInfo DEFAULT = new CgInitInfo();
    private String guid = "";
    private boolean dynamicLoadOkhttp = false;
    private int loginMode = 6;
    private YybIdentityInfo yybIdentityInfo = YybIdentityInfo.EMPTY;

    public static CgInitInfo parse(String data) {
        if (TextUtils.isEmpty(data)) {
            return DEFAULT;
        }
        Logger.debug("YSDK_CG_LOGIN", "createInitInfo data= " + data);
        CgInitInfo info = new CgInitInfo();
        try {
            JSONObject jo = new JSONObject(data);
            info.guid = jo.optString("guid");
            boolean dynamicLoad = false;
            // Any non-zero number counts as true, for example 2 or -1. A missing key reads as 0
            // and so gives false.
            if (jo.optInt("isDynamicLoadOkhttp") != 0) {
                dynamicLoad = true;
            }
            info.dynamicLoadOkhttp = dynamicLoad;
            // A missing key keeps the default mode 6.
            info.loginMode = jo.optInt("loginMode", info.loginMode);
            info.yybIdentityInfo = YybIdentityInfo.fromJson(jo);
            return info;
        } catch (Exception e) {
            Logger.error("YSDK_CG_LOGIN", "createInitInfo fail." + e.getMessage());
            return DEFAULT;
        }
    }

    /**
     * Private, so instances come only from parse or DEFAULT.
     */
    private CgInitInfo() {
    }

    public boolean isDynamicLoadOkhttp() {
        return this.dynamicLoadOkhttp;
    }

    public int getLoginMode() {
        return this.loginMode;
    }

    @Override
    public String toString() {
        return "CGInitInfo{guid='" + this.guid + '\'' + ", dynamicLoadOkhttp=" + this.dynamicLoadOkhttp + ", loginMode=" + this.loginMode + ", yybIdentityInfo=" + this.yybIdentityInfo + '}';
    }
}
