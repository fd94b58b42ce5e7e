/*
 * Sends the same type-2 gateway-url request as GwUrlRequest, but its listener gets a
 * GetGwUrlResponse.
 */
package com.tencent.ysdk.shell;

public class GetGwUrlRequest extends GwUrlRequest {
    public GetGwUrlRequest(ResultListener listener) {
        super(listener);
    }

    @Override
    protected ResponseEntity createEmptyResponse() {
        return new GetGwUrlResponse();
    }
}
