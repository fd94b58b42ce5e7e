/*
 * Holds the SDK's endpoint addresses as mutable static strings. Most are built once, when the
 * class is initialised, by joining a prefix with APP_HOST, so changing APP_HOST or a prefix later
 * does not rebuild them. refreshUrls lets a JSON settings string replace the user-agreement page
 * address.
 */
package com.belvazo.account;

import android.text.TextUtils;

import org.json.JSONObject;

public class UrlConstant {

    public static String APP_HOST = "gamesdk.example";
    public static String APP_HOST_Prefix_m = "https://m-api.";
    public static String APP_HOST_Prefix_s = "https://s-api.";

    /**
     * 后台配置接口-获取权限
     */
    public static String ACTIVE_BEFORE_PERMISSION = APP_HOST_Prefix_m + APP_HOST + "/go/cfg/sdk_permission";


    /**
     * 用户协议页面地址，可由后台配置刷新
     */
    public static String USER_AGREE = "https://gamesdk.example/sdk-wrap/iframe.html?sversion=3.1.0&isrc=https://gamesdk.example/uagree/main.html";


    /**
     * 用户协议内容(激活之后)
     */
    public static String USER_PROTOCOL = APP_HOST_Prefix_s + APP_HOST + "/go/cfg/user_protocol";

    /**
     * ActiveBefore用户协议内容
     */
    public static String USER_PROTOCOL_ACTIVE_BEFORE = APP_HOST_Prefix_m + APP_HOST + "/go/cfg/user_protocol";

    /**
     * 适龄提示内容
     */
    public static String APPROPRIATE_AGE_PROTOCOL = APP_HOST_Prefix_m + APP_HOST + "/go/cfg/age_appropriate_conf";


    public static void refreshUrls(String appSetting) {
        // Null or empty settings leave every address unchanged.
        if (TextUtils.isEmpty(appSetting)) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(appSetting);
            // Only uagree is read, and a missing key keeps the current value: {"uagree":"x"} sets
            // USER_AGREE to x, while {} leaves it as it was.
            USER_AGREE = obj.optString("uagree", USER_AGREE);
        } catch (Exception e) {
            // Malformed JSON is printed and swallowed before any assignment, so USER_AGREE keeps
            // its old value.
            e.printStackTrace();
        }
    }
}
