package com.tencent.ysdk.shell;

/**
 * Common fields of a YSDK server reply: ret 0 is success, flag and errorCode tell failures apart.
 */
public abstract class ResponseResult {
    public int ret = -1;
    public int flag = -1;
    public int errorCode;
    public String msg = "";

    public void parseCommon(ErrorInfo info) {
        ret = info.optInt("ret", -1);
        // A reply without flag takes ret's value as its flag.
        flag = info.optInt("flag", ret);
        errorCode = info.optInt("errorCode");
        msg = info.optString("msg");
    }

    public abstract void parseResponse(ErrorInfo info);

    /**
     * An HTTP 200 reply is parsed; any other status is a failure with that code.
     */
    public void setError(int status, ErrorInfo info) {
        // A 200 without a body is a failure too; e.g. status 404 gives ret -1, flag and errorCode
        // 404, msg "http status 404".
        if (status == 200 && info != null) {
            parseResponse(info);
        } else {
            setError(status, "http status " + status);
        }
    }

    public void setError(int code, String message) {
        ret = -1;
        flag = code;
        errorCode = code;
        msg = message;
    }

    @Override
    public String toString() {
        return "ret=" + ret + "&flag=" + flag + "&errorCode=" + errorCode + "&msg=" + msg;
    }
}
