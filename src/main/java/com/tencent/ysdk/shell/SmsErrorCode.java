/*
 * Maps the server's SMS send and verify result codes to a message and a flag saying whether to
 * show a toast. Lookup goes through fromCode, which falls back to SEND_FAIL.
 */
package com.tencent.ysdk.shell;

/**
 * Send and verify failure codes of the SMS dialog and their texts.
 */
public enum SmsErrorCode {
    /**
     * SEND_FAIL is the only constant with a toast, and it is also the fallback for unknown codes.
     */
    SEND_FAIL(-1, "验证码发送失败，请稍后重试", true),
    NO_CODE_SENT(104011, "请先获取验证码", false),
    VERIFY_CODE_BUSY(104012, "验证码请求过于频繁，请稍后再试", false),
    PHONE_NUM_ERROR(104013, "手机号码有误，请检查后重试", false),
    VERIFY_CODE_ERROR(104014, "验证码错误，请重新输入", false);

    private final int code;
    private final String message;
    private final boolean toast;

    SmsErrorCode(int code, String message, boolean toast) {
        this.code = code;
        this.message = message;
        this.toast = toast;
    }

    /**
     * Unknown codes are send failures.
     */
    public static SmsErrorCode fromCode(int code) {
        // Linear search over the constants. For example, 104013 gives PHONE_NUM_ERROR, and 5 gives
        // SEND_FAIL.
        for (SmsErrorCode c : values()) {
            if (c.code == code) {
                return c;
            }
        }
        return SEND_FAIL;
    }

    public String getMessage() {
        return message;
    }

    public boolean needToast() {
        return toast;
    }

    /**
     * Appends the code in parentheses. For example, SEND_FAIL.getToastMessage(500) gives its
     * message followed by "(500)".
     */
    public String getToastMessage(int errorCode) {
        return message + "(" + errorCode + ")";
    }
}
