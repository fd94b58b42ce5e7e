/*
 * Turns a platform value into its string form, giving an empty string for null.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.framework.common.ePlatform;

public class PlatformUtil {
    public static String getPlatform(ePlatform platform) {
        return platform == null ? "" : platform.pfStr();
    }
}
