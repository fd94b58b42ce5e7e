package com.tencent.ysdk.shell;

import android.content.Intent;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * A cloud client event {"eventName": name, "eventData": data} becomes a task that broadcasts
 * "com.tencent.ysdk." + name in this process, with the data's fields as extras.
 */
public class CgEventParser {
    public CgEventTask parse(String event) throws Exception {
        JSONObject json = new JSONObject(event);
        // getString throws when eventName is missing, so parse fails instead of sending a bare
        // prefix.
        Intent intent = new Intent("com.tencent.ysdk." + json.getString("eventName"));
        Object raw = json.opt("eventData");
        // eventData may be an object, a JSON string or absent. Absent gives no extras; a non-JSON
        // string throws.
        JSONObject data = raw instanceof JSONObject ? (JSONObject) raw : new JSONObject(raw == null ? "{}" : raw.toString());
        for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = data.get(key);
            // Booleans keep their type. Everything else arrives as a string, so 3 becomes "3".
            if (value instanceof Boolean) {
                intent.putExtra(key, (Boolean) value);
            } else {
                intent.putExtra(key, String.valueOf(value));
            }
        }
        return new CgEventTask(intent);
    }
}
