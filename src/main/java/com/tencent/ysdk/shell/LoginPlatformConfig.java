package com.tencent.ysdk.shell;

/** Which sign-in platforms the login dialog offers: bit 4 QQ, 8 WeChat, 16 phone. */
public class LoginPlatformConfig {
    public static final int QQ = 4;
    public static final int WX = 8;
    public static final int PHONE = 16;
    private final int mask;

    public LoginPlatformConfig(int mask) {
        this.mask = mask;
    }

    /**
     * Every bit of the argument must be set; mask 12 offers QQ and WeChat only.
     */
    public boolean has(int bit) {
        return (mask & bit) == bit;
    }
}
