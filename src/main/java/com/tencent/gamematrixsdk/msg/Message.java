/*
 * Parses a raw notification string into its command name and data object; unparseable text is
 * logged as a warning and leaves both fields as they were.
 */
package com.tencent.gamematrixsdk.msg;

import org.json.JSONObject;

/**
 * A notification from the cloud-game host: {"cmd": name, "data": {...}}.
 */
public class Message {
    public String cmd;
    public JSONObject data;

    public void parseFromJson(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            cmd = obj.optString("cmd", null);
            data = obj.optJSONObject("data");
        } catch (Exception e) {
            android.util.Log.w("Message", "bad message: " + json);
        }
    }
}
