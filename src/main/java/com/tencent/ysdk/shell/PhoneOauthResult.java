/*
 * Reads the three extras of the result intent once into fields. A missing isSuccess defaults to
 * false, and a missing id or token data is left null.
 */
package com.tencent.ysdk.shell;

import android.content.Intent;

/**
 * The cloud client's answer to a token list request, as broadcast by CgEventTask.
 */
public class PhoneOauthResult {
    private String requestId;
    private boolean success;
    private String tokenData;

    public static PhoneOauthResult fromIntent(Intent intent) {
        PhoneOauthResult result = new PhoneOauthResult();
        result.requestId = intent.getStringExtra("ysdkMsgId");
        result.success = intent.getBooleanExtra("isSuccess", false);
        result.tokenData = intent.getStringExtra("tokenData");
        return result;
    }

    public String getRequestId() {
        return requestId;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getTokenData() {
        return tokenData;
    }

    @Override
    public String toString() {
        // Prints only the request id and success flag, leaving out the token data.
        return "PhoneOauthResult{requestId=" + requestId + ", success=" + success + "}";
    }
}
