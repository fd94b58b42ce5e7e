/*
 * Posts the pay parameters to the url given, using FinalHttp, and passes either the reply text or
 * the error message to the callback.
 */
package com.belvazo.msdk.api.sdk;

import android.content.Context;

import com.belvazo.afinal.FinalHttp;
import com.belvazo.afinal.http.AjaxCallBack;
import com.belvazo.afinal.http.AjaxParams;
import com.belvazo.msdk.api.MRequestCallBack;

/**
 * The channel's second-stage charge: posts the pay parameters to the server's charge url.
 */
public class YSDKRequest {

    public YSDKRequest(Context context) {
    }

    public void paySecondRequest(String url, AjaxParams params, final MRequestCallBack callBack, boolean showLoading) {
        new FinalHttp().post(url, params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                // The reply object is passed on as text by casting it to String.
                callBack.onRequestSuccess((String) t);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // Only the message goes on; errorNo and the throwable are dropped.
                callBack.onRequestError(strMsg);
            }
        });
    }
}
