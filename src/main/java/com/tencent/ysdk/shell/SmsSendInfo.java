package com.tencent.ysdk.shell;

/**
 * What a sent code is verified with: the server's sms token and session id.
 */
public class SmsSendInfo {
    private final String smsToken;
    private final String sessionId;

    /**
     * Either value is empty when the server's reply lacks that field.
     */
    public SmsSendInfo(String smsToken, String sessionId) {
        this.smsToken = smsToken;
        this.sessionId = sessionId;
    }

    public String getSmsToken() {
        return smsToken;
    }

    public String getSessionId() {
        return sessionId;
    }
}
