/* Stand-in for the YSDK host framework that loads the shell as a plug-in: called members only. */
package com.tencent.ysdk.framework;

public final class YSDKFrameworkInfo {
    public static final int YSDK_PLUGIN_HOST_VERSION = 1;
}
