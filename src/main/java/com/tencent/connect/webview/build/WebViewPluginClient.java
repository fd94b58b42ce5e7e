/*
 * Holds the host's hooks for the web view component in public fields; the no-argument constructor
 * installs a log hook that writes to android.util.Log, and the copy constructor takes over another
 * client's hooks.
 */
package com.tencent.connect.webview.build;

import android.util.Log;

import com.tencent.connect.webview.interfaces.AppSettingInterface;
import com.tencent.connect.webview.interfaces.AuthorInterface;
import com.tencent.connect.webview.interfaces.LogInterface;
import com.tencent.connect.webview.interfaces.ThreadInterface;

/**
 * The hooks of the web view component; a new client logs to the Android log.
 */
public class WebViewPluginClient {
    public AppSettingInterface mAppSetting;
    public AuthorInterface mAuthor;
    public LogInterface mLog;
    public ThreadInterface mThread;

    public WebViewPluginClient() {
        mLog = new LogInterface() {
            @Override
            public void d(String tag, String msg) {
                Log.d(tag, msg);
            }

            @Override
            public void w(String tag, String msg) {
                Log.w(tag, msg);
            }
        };
    }

    public WebViewPluginClient(WebViewPluginClient client) {
        this();
        mAppSetting = client.mAppSetting;
        mAuthor = client.mAuthor;
        mThread = client.mThread;
        // A null log hook on the source keeps the default Android log one, so mLog is not null
        // right after copying.
        if (client.mLog != null) {
            mLog = client.mLog;
        }
    }
}
