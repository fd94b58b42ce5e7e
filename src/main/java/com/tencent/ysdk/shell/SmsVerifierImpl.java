/*
 * Verifies a typed SMS code through the shared NetworkClient, sending the phone, code, token and
 * session from the send step. The callback gets either an AuthResult or a failure triple of ret,
 * flag and msg. Every reply or transport failure reaches exactly one callback method.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.framework.common.ePlatform;

/**
 * Checks a typed code with the YSDK server; a right code answers the phone account.
 */
public class SmsVerifierImpl implements SmsVerifier {
    private final SmsVerifyCallback callback;

    public SmsVerifierImpl(SmsVerifyCallback callback) {
        this.callback = callback;
    }

    @Override
    public void verify(final String phone, final String code, final String smsToken, final String sessionId) {
        // The request is only enqueued, so verify returns at once and the callback fires later.
        NetworkClient.getInstance().enqueue(new BaseRequest("/auth/phone_sms_verify") {
            @Override
            protected String buildRequestUrl() {
                try {
                    // smsToken and sessionId must be the ones from onSendSuccess of the same send.
                    // Null values are sent empty.
                    return getBaseUrl() + "?phone=" + UrlEncoder.encode(phone) + "&code=" + UrlEncoder.encode(code)
                            + "&smsToken=" + UrlEncoder.encode(smsToken) + "&sessionId=" + UrlEncoder.encode(sessionId)
                            + buildCommonParams(ePlatform.Phone, "");
                } catch (Exception e) {
                    // If building the URL throws, the request goes out with an empty URL, and its
                    // failure reaches the callback through the normal paths.
                    return "";
                }
            }

            @Override
            protected void onResponse(int status, ErrorInfo info) {
                // As with sending, success needs both HTTP 200 and ret 0.
                if (status == 200 && info.optInt("ret", -1) == 0) {
                    // Missing openid or access_token fields become empty strings in the
                    // AuthResult.
                    callback.onVerifySuccess(new AuthResult(info.optString("openid"), info.optString("access_token")));
                } else {
                    // flag falls back to the HTTP status and msg to an empty string. For example,
                    // a 500 with no fields gives (-1, 500, "").
                    callback.onVerifyFail(info.optInt("ret", -1), info.optInt("flag", status), info.optString("msg"));
                }
            }

            @Override
            protected void onFailure(int errorCode, String errMsg) {
                // A transport failure passes the client's error code as the flag and its message
                // as msg.
                callback.onVerifyFail(-1, errorCode, errMsg);
            }
        });
    }
}
