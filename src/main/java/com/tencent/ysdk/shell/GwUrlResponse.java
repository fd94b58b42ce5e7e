/*
 * Fills its fields from the reply's data object. A missing urlList leaves the list empty, and
 * missing strings become "". The list is returned as is rather than copied, and a second parse
 * appends to the entries already there.
 */
package com.tencent.ysdk.shell;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Gateway urls for phone one-click login, the auth url their tokens go to and the request id.
 */
public class GwUrlResponse extends ResponseEntity {
    private final List<GwUrlRequestInfo> urlList = new ArrayList<>();
    private String gwUrl = "";
    protected String requestId = "";

    @Override
    protected void parseResponseObject(JSONObject data) {
        JSONArray array = data.optJSONArray("urlList");
        // A missing array stops the loop before its first pass.
        for (int i = 0; array != null && i < array.length(); i++) {
            urlList.add(GwUrlRequestInfo.fromJson(array.optJSONObject(i)));
        }
        gwUrl = data.optString("gwUrl");
        requestId = data.optString("requestId");
    }

    public List<GwUrlRequestInfo> getUrlList() {
        return urlList;
    }

    public String getGwUrl() {
        return gwUrl;
    }

    @Override
    public String toString() {
        // Example: a reply with one entry and requestId "r1" yields the base text +
        // "&urlList=[GwUrlRequestInfo{url=…, channel=…}]&gwUrl=…&requestId=r1".
        return super.toString() + "&urlList=" + urlList + "&gwUrl=" + gwUrl + "&requestId=" + requestId;
    }
}
