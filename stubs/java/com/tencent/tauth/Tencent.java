/*
 * Stand-in for the QQ Open SDK's entry object: the session is the account its setting names (open id
 * and access token, set by the run's configuration or a test), whose token counts as issued to that
 * open id; shares are checked and answered through the listener; sign-in answers that account, or an
 * error when none is set. No QQ app is reached.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Tencent {

    private final String mAppId;
    private String mOpenId;
    private String mAccessToken;
    /** The last share handed over, as the QQ app would have received it. */
    public Bundle lastShare;

    public Tencent(String appId) {
        mAppId = appId;
    }

    private static final Map<String, Tencent> instances = new HashMap<>();
    /** Access tokens issued, by open id. */
    private static final Map<String, String> issued = new ConcurrentHashMap<>();

    /** One object per app id. */
    public static synchronized Tencent createInstance(String appId, Context context) {
        Tencent tencent = instances.get(appId);
        if (tencent == null) {
            tencent = new Tencent(appId);
            instances.put(appId, tencent);
        }
        return tencent;
    }

    /** Sign-in: answers {ret, openid, access_token} of the session, or an error when nobody is signed in. */
    public void login(Activity activity, String scope, IUiListener listener) {
        // Answers synchronously, before login returns; the QQ Open SDK's login opens QQ or a web
        // page and answers later.
        if (!isSessionValid()) {
            listener.onError(new UiError(-1, "not signed in", null));
            return;
        }
        try {
            listener.onComplete(new JSONObject().put("ret", 0).put("openid", mOpenId).put("access_token", mAccessToken));
        } catch (Exception e) {
            listener.onError(new UiError(-4, e.getMessage(), null));
        }
    }

    /** The setting: the signed-in account; null or empty values mean nobody is signed in. */
    public void setSession(String openId, String accessToken) {
        mOpenId = openId;
        mAccessToken = accessToken;
        if (isSessionValid()) {
            issued.put(openId, accessToken);
        }
    }

    /** QQ's side of a token check: whether this access token was issued to this open id. */
    public static boolean isIssued(String openId, String accessToken) {
        return accessToken != null && accessToken.equals(issued.get(openId));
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
