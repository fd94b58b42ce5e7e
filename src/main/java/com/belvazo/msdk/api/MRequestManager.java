package com.belvazo.msdk.api;

import android.content.Context;

import com.belvazo.base.BaseRequestManager;
import com.belvazo.common.util.LogUtil;
import com.belvazo.common.util.SqSdkHttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The channel's requests to the SDK server: token check of a channel login, orders and funnel tracking,
 * signed with the common parameters.
 */
public class MRequestManager extends BaseRequestManager {
    /** The SDK server (a setting: tests and the example point it at the stand-in server). */
    public static String HOST = "https://ysdk-api.gamesdk.example";

    public MRequestManager(Context context) {
        super(context);
    }

    /** Sends the channel login (JSON body) with its access token; the reply is {state, msg, data}. */
    public void verifyTokenRequst(String jsonBody, String accessToken, MRequestCallBack callBack, boolean showLoading) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("data", jsonBody);
        params.put("token", accessToken);
        // The access token travels as a form field beside the JSON data.
        post(HOST + "/go/ysdk/verify_token", params, callBack);
    }

    /** Creates an order; the reply's data holds the order id (moid) and the channel's pay data (msgExt). */
    public void orderRequest(Map<String, String> order, MRequestCallBack callBack) {
        post(HOST + "/go/ysdk/order", order, callBack);
    }

    /**
     * Sent without waiting for a result. The outcome is only logged and is never reported back to
     * the caller.
     */
    public void sdkTrackAction(final String action, boolean isPerformed, boolean isIndispensable) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", action);
        // Booleans are sent as "1" or "0".
        params.put("performed", isPerformed ? "1" : "0");
        params.put("indispensable", isIndispensable ? "1" : "0");
        post(HOST + "/go/ysdk/track", params, new MRequestCallBack() {
            @Override
            public void onRequestSuccess(String response) {
                LogUtil.i("track " + action + ": " + response);
            }

            @Override
            public void onRequestError(String error) {
                LogUtil.i("track " + action + " failed: " + error);
            }
        });
    }

    private void post(String url, Map<String, String> params, MRequestCallBack callBack) {
        Map<String, String> nonNullParams = new HashMap<String, String>();
        // params must not be null. Null values become "" because SqSdkHttpUtil would otherwise
        // send the text "null".
        for (Map.Entry<String, String> entry : params.entrySet()) {
            nonNullParams.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        // The common parameters are added after the blanking, so they are not affected by it.
        SqSdkHttpUtil.getInstance(mContext).post(url, getCommonParams(nonNullParams), callBack);
    }
}
