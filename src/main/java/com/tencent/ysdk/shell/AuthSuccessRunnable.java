/*
 * Runs on the main thread after phone authentication succeeds: it hides the loading indicator and
 * then shows the auth dialog, built from the gateway token, the response and the login handler's
 * callback.
 */
package com.tencent.ysdk.shell;

class AuthSuccessRunnable implements Runnable {
    final GwAuthCallback authCallback;
    final PhoneAuthResponse response;

    AuthSuccessRunnable(GwAuthCallback authCallback, PhoneAuthResponse response) {
        this.authCallback = authCallback;
        this.response = response;
    }

    @Override
    public void run() {
        LoadingManager.getInstance().hide();
        PhoneLoginAuthDialog authDialog = new PhoneLoginAuthDialog(this.authCallback.token, this.response, this.authCallback.tokenCallback.handler.callback);
        authDialog.show();
    }
}
