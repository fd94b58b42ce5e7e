/*
 * Receives the outcomes of an operation: error, timeout, success, retry and completion.
 */
package com.tencent.ysdk.shell;

public interface GameEventListener {
    void onError(int code, int msg, String extMsg);

    void onTimeout();

    void onSuccess(AuthResult ret);

    void onRetry();

    void onComplete();
}
