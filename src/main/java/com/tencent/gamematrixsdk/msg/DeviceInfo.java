/*
 * Reads five device fields from a notification's data object under matching keys; a missing key
 * gives null, and a null object leaves the fields unchanged.
 */
package com.tencent.gamematrixsdk.msg;

import org.json.JSONObject;

public class DeviceInfo {
    public String qimei;
    public String imei;
    public String type;
    public String uevent;
    public String extra;

    public void parseFromJson(JSONObject data) {
        if (data != null) {
            qimei = data.optString("qimei", null);
            imei = data.optString("imei", null);
            type = data.optString("type", null);
            uevent = data.optString("uevent", null);
            extra = data.optString("extra", null);
        }
    }
}
