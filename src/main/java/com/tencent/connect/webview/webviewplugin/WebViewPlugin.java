package com.tencent.connect.webview.webviewplugin;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** A JS-API plug-in: the names of the JS APIs it answers. */
public class WebViewPlugin {
    private final Set<String> mJsApis;

    public WebViewPlugin(String... jsApis) {
        // Duplicate names collapse. Lookups are exact and case-sensitive.
        mJsApis = new HashSet<>(Arrays.asList(jsApis));
    }

    public boolean hasJsApi(String jsApiName) {
        return mJsApis.contains(jsApiName);
    }
}
