package com.tencent.ysdk.shell;

import org.json.JSONObject;

/**
 * An event for the cloud client: its name and its data (a JSON string), sent as
 * {"eventName": name, "eventData": data}. Subclasses give the data as getData or getEventJson.
 */
public abstract class BaseRemoteEvent {
    public abstract String getEventName();

    /**
     * By default the data is getEventJson, which itself defaults to "{}".
     */
    public String getData() {
        return getEventJson();
    }

    public String getEventJson() {
        return "{}";
    }

    public String getEventData() {
        JSONObject json = new JSONObject();
        try {
            json.put("eventName", getEventName());
            // The data goes in as a string, so the output is e.g.
            // {"eventName":"x","eventData":"{}"}.
            json.put("eventData", getData());
        } catch (Exception e) {
            // A failing put is logged, and whatever was already added is still returned.
            Logger.error("YSDK.RemoteEvent", e.getMessage());
        }
        return json.toString();
    }

    /**
     * The content sent is the same text as getEventData.
     */
    public String getContent() {
        return getEventData();
    }
}
