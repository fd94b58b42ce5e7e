/*
 * Receives a login's outcome: a failure flag with its message, or a CgLoginResult.
 */
package com.tencent.ysdk.shell;

public interface LoginCallback {
    void onLoginFail(int flag, String msg);

    void onLoginSucc(CgLoginResult result);
}
