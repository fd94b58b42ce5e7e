package com.tencent.ysdk.shell.framework.web.jsbridge;

/** Hands a result back to a page's JavaScript callback. */
public interface JsBridgeCallback {
    void invokeCallback(String name, int scene, String id, String json);
}
