/*
 * parseResponse delegates to parseFields, which runs parseCommon first and parseResponseObject
 * second, both on the given ErrorInfo.
 */
package com.tencent.ysdk.shell;

import org.json.JSONObject;

public abstract class BaseHttpResponse extends ResponseResult {
    public void parseFields(ErrorInfo error) {
        parseCommon(error);
        parseResponseObject(error);
    }

    protected void parseResponseObject(JSONObject data) {
    }

    @Override
    public void parseResponse(ErrorInfo info) {
        parseFields(info);
    }
}
