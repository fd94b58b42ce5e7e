/*
 * Holds parameters in a LinkedHashMap so getParamString emits them in insertion order.
 */
package com.belvazo.afinal.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters, kept in the order they were put.
 */
public class AjaxParams {
    private final LinkedHashMap<String, String> urlParams = new LinkedHashMap<String, String>();

    public void put(String key, String value) {
        // A pair with a null key or value is dropped silently. A repeated key replaces the value
        // but keeps its first position.
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }

    public Map<String, String> getParams() {
        // Returns the backing map itself, so changes through it alter later getParamString output.
        return urlParams;
    }

    /** The parameters form-encoded in UTF-8: k=v&k=v. */
    public String getParamString() {
        StringBuilder result = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : urlParams.entrySet()) {
                if (result.length() > 0) {
                    result.append("&");
                }
                // URLEncoder form encoding: put("a b", "x&y") yields "a+b=x%26y".
                result.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    @Override
    public String toString() {
        return getParamString();
    }
}
