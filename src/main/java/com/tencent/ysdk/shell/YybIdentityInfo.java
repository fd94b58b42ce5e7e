/*
 * Holds the app-store openid and token read from the cloud init JSON, or the EMPTY pair of empty
 * strings. toString hides the token so the object can be logged.
 */
package com.tencent.ysdk.shell;

import org.json.JSONObject;

/**
 * The app-store identity in the cloud init info ("yybOpenId", "yybToken").
 */
public class YybIdentityInfo {
    /**
     * Shared instance with empty strings, for use when no identity is available.
     */
    public static final YybIdentityInfo EMPTY = new YybIdentityInfo("", "");
    private final String openId;
    private final String token;

    private YybIdentityInfo(String openId, String token) {
        this.openId = openId;
        this.token = token;
    }

    public static YybIdentityInfo fromJson(JSONObject json) {
        // optString turns a missing field into "", so neither value is ever null.
        return new YybIdentityInfo(json.optString("yybOpenId"), json.optString("yybToken"));
    }

    @Override
    public String toString() {
        // A non-empty token prints as "***" and an empty one prints as empty. For example, openId
        // "o1" with any token gives "YybIdentityInfo{openId=o1, token=***}".
        return "YybIdentityInfo{openId=" + openId + ", token=" + (token.isEmpty() ? "" : "***") + "}";
    }
}
