/*
 * Gets the account for a right code, or ret, flag and message.
 */
package com.tencent.ysdk.shell;

public interface SmsVerifyCallback {
    void onVerifySuccess(AuthResult result);

    void onVerifyFail(int ret, int flag, String msg);
}
