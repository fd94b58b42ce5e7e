package com.tencent.ysdk.shell;

/**
 * Cloud login modes: free login hands the game the identity the cloud side holds; platform login
 * leaves the sign-in to the platform in the cloud client.
 */
public class PlatformSupport {
    public static final int MODE_FREE_LOGIN = 6;
    public static final int MODE_PLATFORM_LOGIN = 7;

    /**
     * Exact matches only; a mode other than 6 or 7 is neither.
     */
    public static boolean isFreeLogin(int mode) {
        return mode == MODE_FREE_LOGIN;
    }

    public static boolean isPlatformLogin(int mode) {
        return mode == MODE_PLATFORM_LOGIN;
    }
}
