package com.tencent.connect.webview.interfaces;

/** Log sink of the web view component. */
public interface LogInterface {
    /**
     * d takes debug output, w warnings; the default client forwards them to Log.d and Log.w.
     */
    void d(String tag, String msg);

    void w(String tag, String msg);
}
