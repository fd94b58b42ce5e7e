/*
 * A null or empty body parses as "{}", giving an empty object; any other invalid text throws
 * JSONException.
 */
package com.tencent.ysdk.shell;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A server reply body, parsed.
 */
public class ErrorInfo extends JSONObject {
    public ErrorInfo(String body) throws JSONException {
        super(body == null || body.isEmpty() ? "{}" : body);
    }
}
