package com.tencent.ysdk.shell;

/**
 * Signs in with the gateway tokens the cloud client fetched for requestId (request type 3).
 */
public class GwTokenLoginRequest extends BaseRequest {
    public GwTokenLoginRequest(String tokenData, String requestId, ResultListener listener) {
        // The token data is sent as params and requestId as extraParams.
        super(tokenData, requestId, listener);
    }

    @Override
    protected int getRequestType() {
        return 3;
    }

    @Override
    protected ResponseEntity createEmptyResponse() {
        return new GwTokenLoginResponse();
    }
}
