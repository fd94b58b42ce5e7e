/*
 * Starts the phone gateway login chain. start stores the callback and requests the gateway URL.
 * When that returns ret 0, GetGwTokenRequest is asked for a token over the returned URL list, and
 * PhoneGwTokenCallback and GwAuthCallback carry the later steps. Each failure along the way ends
 * in notifyResult.
 */
package com.tencent.ysdk.shell;

import java.util.List;

public class PhoneGwLoginHandler implements LoginHandler {
    LoginHandler.Callback callback;

    public int getResultCode() {
        // Constant 0, so the callback gets the same code from whichever step calls notifyResult.
        return 0;
    }

    private void requestGwUrl() {
        GwUrlRequest request = new GwUrlRequest(new ResultListener<GwUrlResponse>() {
            @Override
            public void onResponse(GwUrlResponse resp) {
                Logger.info("YSDK.Phone", "getGwUrlResult= " + resp.toString());

                if (resp.ret == 0) {
                    PhoneGwLoginHandler.this.handleGwUrl(resp);
                } else {
                    PhoneGwLoginHandler.this.notifyResult();
                }
            }
        });
        NetworkClient.getInstance().enqueue(request);
    }

    private void handleGwUrl(GwUrlResponse urlResp) {
        List urlInfos = urlResp.getUrlList();
        GetGwTokenRequest tokenRequest = new GetGwTokenRequest();
        tokenRequest.requestGwTokens(urlInfos, new PhoneGwTokenCallback(this, urlResp));
    }

    final void notifyResult() {
        // Does nothing if start has not yet stored a callback.
        LoginHandler.Callback cb = this.callback;
        if (cb != null) {
            cb.onResult(getResultCode());
        }
    }

    @Override
    public void start(LoginHandler.Callback cb) {
        this.callback = cb;
        requestGwUrl();
    }

    @Override
    public void startWithRequest(LoginRequest request, LoginHandler.Callback callback) {
        start(callback);
    }
}
