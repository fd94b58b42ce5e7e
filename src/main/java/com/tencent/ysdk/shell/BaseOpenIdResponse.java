/*
 * Base class for HTTP responses that carry an openid. parseFields runs the superclass parse and
 * then keeps the "openid" value from the error info. parseResponseObject passes the JSON object
 * stored under the subclass's getObjectKey() to parseObjectBody, which receives null when that key
 * is missing.
 */
package com.tencent.ysdk.shell;

import org.json.JSONObject;

public abstract class BaseOpenIdResponse extends BaseHttpResponse {
    private String openId;

    @Override
    public void parseFields(ErrorInfo error) {
        super.parseFields(error);
        // The openid is read from the ErrorInfo passed in, not from the body object that
        // parseResponseObject handles.
        this.openId = error.optString("openid");
    }

    public String getOpenId() {
        return this.openId;
    }

    @Override
    protected void parseResponseObject(JSONObject data) {
        if (data != null) {
            parseObjectBody(data.optJSONObject(getObjectKey()));
        }
    }

    protected abstract String getObjectKey();

    protected abstract void parseObjectBody(JSONObject data);
}
