package com.belvazo.common.util;

import com.belvazo.msdk.api.sdk.YSDKPlatformUtil;

public class MD5Util {

    /** Hex MD5 of the UTF-8 bytes (lower case). */
    public static String Md5(String str) {
        // Only delegates, so the result always matches YSDKPlatformUtil.md5.
        return YSDKPlatformUtil.md5(str);
    }
}
