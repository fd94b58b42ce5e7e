/*
 * Wraps the age-notice JSON object and converts it to and from its string form. jsonToObject
 * returns null for empty text or for text that does not parse as a JSON object, so callers must
 * check for null.
 */
package com.belvazo.account.age;

import android.text.TextUtils;

import org.json.JSONObject;

/** The age notice as the server sends it (age_appropriate_conf's data object). */
public class AppropriateAge {
    private final JSONObject json;

    public AppropriateAge(JSONObject json) {
        this.json = json;
    }

    public static String objectToJson(AppropriateAge appropriateAge) {
        return appropriateAge.json.toString();
    }

    public static AppropriateAge jsonToObject(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new AppropriateAge(new JSONObject(json));
        } catch (Exception e) {
            return null;
        }
    }
}
