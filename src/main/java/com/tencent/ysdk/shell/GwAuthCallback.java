/*
 * Receives the phone-state auth response. A nonzero ret ends the login through the handler's
 * notifyResult. A ret of 0 is handed to AuthSuccessRunnable, posted to the main thread, which
 * shows the auth dialog.
 */
package com.tencent.ysdk.shell;

class GwAuthCallback implements ResultListener<PhoneAuthResponse> {
    final PhoneGwTokenCallback tokenCallback;
    final String token;

    GwAuthCallback(PhoneGwTokenCallback tokenCallback, String token) {
        this.tokenCallback = tokenCallback;
        this.token = token;
    }

    @Override
    public void onResponse(PhoneAuthResponse response) {
        Logger.info("YSDK.Phone", "response= " + response.toString() + " , ret= " + response.ret);

        if (response.ret != 0) {
            this.tokenCallback.handler.notifyResult();
        } else {
            AuthSuccessRunnable mainTask = new AuthSuccessRunnable(this, response);
            ThreadPool.getInstance().runOnMainThread(mainTask);
        }
    }
}
