/*
 * A response type whose object key is "mobileData"; its body parser reads no fields.
 */
package com.tencent.ysdk.shell;

import org.json.JSONObject;

public class MobileDataInfo extends BaseOpenIdResponse {
    @Override
    protected String getObjectKey() {
        return "mobileData";
    }

    @Override
    protected void parseObjectBody(JSONObject obj) {
    }
}
