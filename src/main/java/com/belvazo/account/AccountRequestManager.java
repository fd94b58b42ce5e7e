/*
 * Builds the request parameters for two protocol-content calls from the inherited common
 * parameters, signs them, and passes them with a UrlConstant endpoint to the inherited
 * sendRequest, which answers through the caller's callback.
 */
package com.belvazo.account;

import android.content.Context;

import com.belvazo.base.BaseRequestManager;

import java.util.Map;

public class AccountRequestManager extends BaseRequestManager {
    public AccountRequestManager(Context context) {
        super(context);
    }

    /**
     * 获取用户协议的内容
     */
    public void userProtocol(com.belvazo.common.request.BaseRequestManager.BaseRequestCallback requestCallback) {
        Map<String, String> params = getCommonParams();
        // This is added before signing, so the from value is part of the signed input, while the
        // sign entry itself is not.
        params.put("from", "sdk");
        String sign = sign(params);
        params.put("sign", sign);
        sendRequest(UrlConstant.USER_PROTOCOL, params, requestCallback);
    }

    /**
     * 获取 适龄提示 的内容
     */
    public void appropriateAgeProtocol(com.belvazo.common.request.BaseRequestManager.BaseRequestCallback requestCallback) {
        Map<String, String> params = getCommonParams();
        // No from entry is added here, so only the common parameters are signed.
        String sign = sign(params);
        params.put("sign", sign);
        sendRequest(UrlConstant.APPROPRIATE_AGE_PROTOCOL, params, requestCallback);
    }
}
