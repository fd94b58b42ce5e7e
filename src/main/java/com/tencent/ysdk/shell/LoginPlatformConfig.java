package com.tencent.ysdk.shell;

/**
 * Platforms the login UI offers, as a bit mask: 4 QQ, 8 WeChat, 16 phone.
 */
public class LoginPlatformConfig {
    public static final int QQ = 4;
    public static final int WX = 8;
    public static final int PHONE = 16;
    final int platformMask;

    public LoginPlatformConfig(int platformMask) {
        this.platformMask = platformMask;
    }

    boolean has(int bit) {
        return (platformMask & bit) == bit;
    }
}
