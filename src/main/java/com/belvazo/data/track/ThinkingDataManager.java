/*
 * Lazily creates one shared instance under a class lock. track wraps the property map in a
 * JSONObject and passes event and properties to AnalyticsService.
 */
package com.belvazo.data.track;

import org.json.JSONObject;

import java.util.Map;

import stubs.AnalyticsService;

/** Hands tracked events to the analytics service. */
public class ThinkingDataManager {
    private static ThinkingDataManager sInstance;

    public static synchronized ThinkingDataManager getInstance() {
        if (sInstance == null) {
            sInstance = new ThinkingDataManager();
        }
        return sInstance;
    }

    public void track(String event, Map<String, String> props) {
        AnalyticsService.track(event, new JSONObject(props));
    }
}
