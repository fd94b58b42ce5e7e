package com.tencent.ysdk.shell;

/**
 * Asks the YSDK server for the carrier gateway urls (request type 2).
 */
public class GwUrlRequest extends BaseRequest {
    public GwUrlRequest(ResultListener listener) {
        // No params or extraParams are sent; the type alone asks for the gateway urls.
        super(null, null, listener);
    }

    @Override
    protected int getRequestType() {
        return 2;
    }

    @Override
    protected ResponseEntity createEmptyResponse() {
        return new GwUrlResponse();
    }
}
