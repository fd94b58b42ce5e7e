/*
 * Sends a login code by text message through the shared NetworkClient. The phone and session go in
 * the query string, and the outcome goes to the callback. Every reply or transport failure reaches
 * exactly one of onSendSuccess or onSendFail.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.framework.common.ePlatform;

/**
 * Asks the YSDK server to text a login code to the phone.
 */
public class SmsSenderImpl implements SmsSender {
    private final SmsSendCallback callback;

    public SmsSenderImpl(SmsSendCallback callback) {
        this.callback = callback;
    }

    @Override
    public void send(final String phone, final String sessionId) {
        // The request is only enqueued, so send returns at once and the callback fires later on
        // the client's thread.
        NetworkClient.getInstance().enqueue(new BaseRequest("/auth/phone_sms_send") {
            @Override
            protected String buildRequestUrl() {
                try {
                    // Each value is URL-encoded, and a null phone or session is sent as an empty
                    // value. The platform-wide common parameters are appended after them.
                    return getBaseUrl() + "?phone=" + UrlEncoder.encode(phone) + "&sessionId=" + UrlEncoder.encode(sessionId)
                            + buildCommonParams(ePlatform.Phone, "");
                } catch (Exception e) {
                    // If building the URL throws, the request goes out with an empty URL, and its
                    // failure reaches the callback through onResponse or onFailure.
                    return "";
                }
            }

            @Override
            protected void onResponse(int status, ErrorInfo info) {
                // Success needs both HTTP 200 and ret 0. The token and session id are then kept in
                // SmsSendInfo for the verify step.
                if (status == 200 && info.optInt("ret", -1) == 0) {
                    callback.onSendSuccess(new SmsSendInfo(info.optString("smsToken"), info.optString("sessionId")));
                } else {
                    // A missing ret or status reads as -1, which fromCode maps to SEND_FAIL. A
                    // missing errorCode falls back to the HTTP status. For example, a 502 with no
                    // body fields gives (-1, -1, 502).
                    callback.onSendFail(info.optInt("ret", -1), info.optInt("status", -1), info.optInt("errorCode", status));
                }
            }

            @Override
            protected void onFailure(int errorCode, String errMsg) {
                // A transport failure reports ret and status as -1 and passes the client's
                // errorCode on for the toast.
                callback.onSendFail(-1, -1, errorCode);
            }
        });
    }
}
