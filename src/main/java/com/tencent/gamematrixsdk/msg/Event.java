package com.tencent.gamematrixsdk.msg;

import org.json.JSONObject;

/** A client event; its payload (text or JSON) is kept as text for the event parser. */
public class Event {
    public String event;

    /**
     * A null data object leaves event unchanged; a missing key gives null.
     */
    public void parseFromJson(JSONObject data) {
        if (data != null) {
            event = data.optString("event", null);
        }
    }
}
