package com.tencent.ysdk.shell;

public interface SmsSendCallback {
    /**
     * info carries the token and session id the verify step needs.
     */
    void onSendSuccess(SmsSendInfo info);

    /**
     * status picks the SmsErrorCode; errorCode is shown in its toast.
     */
    void onSendFail(int ret, int status, int errorCode);
}
