/*
 * Stand-in for the QQ Open SDK's entry object: the session is the account its setting names (open id
 * and access token, set by the run's configuration or a test); shares are checked and answered
 * through the listener. No QQ app is reached.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONObject;

public class Tencent {

    private final String mAppId;
    private String mOpenId;
    private String mAccessToken;
    /** The last share handed over, as the QQ app would have received it. */
    public Bundle lastShare;

    public Tencent(String appId) {
        mAppId = appId;
    }

    /** The setting: the signed-in account; null or empty values mean nobody is signed in. */
    public void setSession(String openId, String accessToken) {
        mOpenId = openId;
        mAccessToken = accessToken;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(mOpenId) && !TextUtils.isEmpty(mAccessToken);
    }

    public String getAppId() {
        return mAppId;
    }

    public String getOpenId() {
        return mOpenId;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener, params != null && !TextUtils.isEmpty(params.getString("imageUrl")));
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener, params != null && params.getStringArrayList("imageUrl") != null);
    }

    private void share(Activity activity, Bundle params, IUiListener listener, boolean hasImage) {
        if (activity == null || params == null || TextUtils.isEmpty(params.getString("targetUrl")) || !hasImage) {
            listener.onError(new UiError(-6, "share params missing", null));
            return;
        }
        lastShare = params;
        try {
            listener.onComplete(new JSONObject().put("ret", 0));
        } catch (Exception e) {
            listener.onError(new UiError(-4, e.getMessage(), null));
        }
    }
}
