package com.tencent.ysdk.shell;

/**
 * A way to sign in. Its callback hears a failure through onFail, the dialog's outcome through onResult.
 */
public interface LoginStrategy {
    void login(Callback callback);

    void login(AuthType authType, Callback callback);

    /**
     * Extends the handler callback, so one presenter can serve both handlers and strategies.
     */
    interface Callback extends LoginHandler.Callback {
        void onFail(int errorCode);
    }
}
