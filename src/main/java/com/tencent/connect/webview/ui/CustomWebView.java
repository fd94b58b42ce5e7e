package com.tencent.connect.webview.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The web view of the SDK's pages: each has its own id, and events reach its page as DOM events.
 */
public class CustomWebView extends WebView {

    /**
     * Shared by all instances, so ids run web1, web2, … and are unique within the process.
     */
    private static final AtomicInteger sNextId = new AtomicInteger();

    private final String mWebId = "web" + sNextId.incrementAndGet();

    public CustomWebView(Context context) {
        super(context);
        // JavaScript and DOM storage are on for every page of this view.
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }

    public String getWebId() {
        return mWebId;
    }

    /** Fires a DOM event of that name on the page, detail {data: msg, extra: extra}, on the main thread. */
    public void dispatchJsEvent(String event, JSONObject msg, JSONObject extra) {
        JSONObject detail = new JSONObject();
        try {
            // A null msg or extra removes that key, so detail then lacks it.
            detail.put("data", msg).put("extra", extra);
        } catch (JSONException e) {
            return;
        }
        // quote() turns the event name into a JS string literal. The JSON text of detail is a
        // valid JS object literal.
        final String js = "document.dispatchEvent(new CustomEvent(" + JSONObject.quote(event) + ",{detail:" + detail + "}));";
        // evaluateJavascript must run on the main thread. Posting lets any thread call this
        // method.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(js, null);
            }
        });
    }
}
