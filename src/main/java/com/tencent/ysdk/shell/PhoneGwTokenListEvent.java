/*
 * Remote event that passes a list of gateway URL requests and a message id. getData serializes
 * them as {"ysdkPhoneGwUrlList":[{"url","channel"}...],"ysdkMsgId":msgId}, and getEventName gives
 * the fixed event name used with it.
 */
package com.tencent.ysdk.shell;

import android.text.TextUtils;
import android.util.Log;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneGwTokenListEvent extends BaseRemoteEvent {
    private List urlList;

    private String msgId;

    public PhoneGwTokenListEvent(List urlList, String msgId) {
        this.urlList = urlList;
        this.msgId = msgId;
    }

    @Override
    public String getEventName() {
        return "YSDK_PHONE_OAUTH_LOGIN_GET_TOKEN_LIST_EVENT";
    }

    @Override
    public String getData() {
        // Null entries and entries with an empty URL are skipped, so the array can be shorter than
        // urlList. A JSONException is logged and whatever was already put into the object is still
        // returned.
        JSONObject rootview = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            for (Object object : urlList) {
                GwUrlRequestInfo req = (GwUrlRequestInfo) object;
                if (req == null || TextUtils.isEmpty(req.getUrl())) {
                    continue;
                }
                JSONObject item = new JSONObject();
                item.put("url", req.getUrl());
                item.put("channel", req.getChannel());
                array.put(item);
            }
            rootview.put("ysdkPhoneGwUrlList", array);
            rootview.put("ysdkMsgId", msgId);
        } catch (JSONException e) {
            Logger.info("YSDK", "getData " + Log.getStackTraceString(e));
        }
        return rootview.toString();
    }
}
