/*
 * Reads deviceId and identity from a notification's data object; missing keys give null, and a
 * null object changes nothing.
 */
package com.tencent.gamematrixsdk.msg;

import org.json.JSONObject;

public class CloudInfo {
    public String deviceId;
    public String identity;

    public void parseFromJson(JSONObject data) {
        if (data != null) {
            deviceId = data.optString("deviceId", null);
            identity = data.optString("identity", null);
        }
    }
}
