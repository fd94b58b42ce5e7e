/*
 * The second step of the phone gateway login. A token failure is logged and reported through the
 * handler. A token success sends a PhoneStateRequest to the gateway URL from the earlier URL
 * response, and GwAuthCallback handles the answer.
 */
package com.tencent.ysdk.shell;

class PhoneGwTokenCallback implements GetGwTokenRequest.GwTokenCallback {
    final PhoneGwLoginHandler handler;
    final GwUrlResponse urlResult;

    PhoneGwTokenCallback(PhoneGwLoginHandler handler, GwUrlResponse urlResult) {
        this.handler = handler;
        this.urlResult = urlResult;
    }

    @Override
    public void onFailure(int errCode, String errMsg) {
        Logger.info("YSDK.Phone", "getGwTokenResultFail errorCode=" + errCode + " , errMsg= " + errMsg);
        this.handler.notifyResult();
    }

    @Override
    public void onSuccess(String token) {
        Logger.info("YSDK.Phone", "getGwTokenResult= " + token);
        PhoneStateRequest request = new PhoneStateRequest(token, this.urlResult.getGwUrl(), new GwAuthCallback(this, token));
        NetworkClient.getInstance().enqueue(request);
    }
}
