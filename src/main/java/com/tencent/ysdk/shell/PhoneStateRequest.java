/*
 * Request of type 1 whose responses are PhoneAuthResponse objects. createResponse builds a failure
 * or status response that already carries this request's key.
 */
package com.tencent.ysdk.shell;

public class PhoneStateRequest extends BaseRequest {
    public PhoneStateRequest(String params, String extraParams, ResultListener listener) {
        super(params, extraParams, listener);
    }

    @Override
    protected int getRequestType() {
        return 1;
    }

    @Override
    protected ResponseEntity createEmptyResponse() {
        return new PhoneAuthResponse();
    }

    @Override
    protected ResponseEntity createResponse(int status, ErrorInfo error) {
        ResponseEntity rsp = new PhoneAuthResponse();
        rsp.setResult(status, error);
        // The requestKey is copied so a response produced here can be matched back to the request
        // that made it.
        rsp.requestKey = this.requestKey;
        return rsp;
    }
}
