package com.tencent.ysdk.shell;

/**
 * One login step chain. Its callback gets 1 once the user is signed in, 0 otherwise.
 */
public interface LoginHandler {
    void start(Callback callback);

    /**
     * LoginRequest has no fields, so this takes no more input than start.
     */
    void startWithRequest(LoginRequest request, Callback callback);

    interface Callback {
        void onResult(int resultCode);
    }
}
