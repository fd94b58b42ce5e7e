package com.tencent.ysdk.shell;

/**
 * Response of a typed request, tagged with that request's key.
 */
public class ResponseEntity extends BaseHttpResponse {
    public String requestKey;

    /**
     * Status 200 with a body parses it; anything else fills the error fields.
     */
    public void setResult(int status, ErrorInfo error) {
        setError(status, error);
    }
}
