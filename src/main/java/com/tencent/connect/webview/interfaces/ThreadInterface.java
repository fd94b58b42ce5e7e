package com.tencent.connect.webview.interfaces;

/** Hook the host program hands to WebViewManager; kept in WebViewPluginClient. */
public interface ThreadInterface {
}
