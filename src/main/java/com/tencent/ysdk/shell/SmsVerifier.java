/*
 * Checks a typed code against the token and session of a sent one.
 */
package com.tencent.ysdk.shell;

public interface SmsVerifier {
    void verify(String phone, String code, String smsToken, String sessionId);
}
