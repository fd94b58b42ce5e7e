package com.tencent.ysdk.shell;

/**
 * Callback that takes a CgInfo and a LoginCallback together in one call.
 */
public interface ResultCallback {
    public void onResult(CgInfo cgInfo, LoginCallback callback);
}
