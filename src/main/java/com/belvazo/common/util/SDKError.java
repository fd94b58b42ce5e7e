package com.belvazo.common.util;

/** Error codes handed to request callbacks; the server's own states are 0 and 1. */
public enum SDKError {
    /**
     * Codes start at 1001 so they stay apart from the server's states 0 and 1.
     */
    NET_REQUEST_FAIL(1001, "网络请求失败"),
    NET_DATA_PARSE_ERROR(1002, "数据解析出错");

    public final int code;
    public final String message;

    SDKError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
