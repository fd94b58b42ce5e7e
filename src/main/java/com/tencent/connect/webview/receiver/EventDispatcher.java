/*
 * Keeps a registry of live CustomWebView instances keyed by their web id and forwards a JS event
 * from one of them to every other registered view in the same process. Only weak references are
 * stored, so a view that has been garbage-collected shows up as an empty reference during dispatch
 * and is skipped. Registering a second view with the same id replaces the first entry.
 */
package com.tencent.connect.webview.receiver;

import android.app.Activity;
import android.text.TextUtils;

import com.tencent.connect.webview.WebViewManager;
import com.tencent.connect.webview.interfaces.LogInterface;
import com.tencent.connect.webview.ui.CustomWebView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Web 事件分发, 同进程 Web 之间事件分发
 */
public class EventDispatcher {

    private static final String TAG = "EventDispatcher";

    /**
     * ConcurrentHashMap lets registration and dispatch run on different threads without extra
     * locking, and iterating its values while another thread registers does not throw
     * ConcurrentModificationException.
     */
    private ConcurrentHashMap<String, WeakReference<CustomWebView>> mDispatcherMap = new ConcurrentHashMap<>();

    public void registerWebView(CustomWebView webView) {
        if (webView != null) {
            mDispatcherMap.put(webView.getWebId(), new WeakReference<>(webView));
        }
    }

    public void unregisterWebView(CustomWebView webView) {
        if (webView != null) {
            mDispatcherMap.remove(webView.getWebId());
        }
    }

    /**
     * 分发事件到其它 web
     */
    public void dispatch(String thisId, String event, JSONObject msg, JSONObject extra, final ArrayList<String> urlPatterns) {
        // The log client is looked up on every call, so the manager must already hold a client
        // before any event is dispatched.
        final LogInterface log = WebViewManager.getInstance().getClient().mLog;
        log.d(TAG, "dispatchEvent, id=" + thisId + " , event=" + event);

        if (mDispatcherMap != null && mDispatcherMap.size() > 0) {
            log.d(TAG, "dispatchEvent, dispatcher count=" + mDispatcherMap.size());
            // 分发事件到其它WEB
            for (WeakReference<CustomWebView> ref : mDispatcherMap.values()) {
                if (ref != null && ref.get() != null) {
                    CustomWebView webView = ref.get();

                    // 当dispatcher的id等于自身的id时，要避免自己
                    if (TextUtils.equals(thisId, webView.getWebId())) {
                        log.w(TAG, "avoid dispatch self event");
                        continue;
                    }

                    // Targets whose hosting activity is missing or already finishing are skipped,
                    // so no event reaches a page that is being torn down.
                    Activity act = (Activity) webView.getContext();
                    if (act == null || act.isFinishing()) {
                        continue;
                    }

                    // A null URL means the target has not loaded a page yet, so there is nothing
                    // to deliver the event to.
                    if (webView.getUrl() == null) {
                        log.w(TAG, "avoid dispatch empty page event");
                        continue;
                    }

                    log.d(TAG, "real dispatchEvent, id=" + thisId + " , event=" + event);
                    // The same msg and extra objects are passed to every receiving view.
                    webView.dispatchJsEvent(event, msg, extra);
                } else {
                    // Reached when a registered view was collected without being unregistered
                    // first.
                    log.w(TAG, "dispatch wrong, webView is recycle");
                }
            }
        }
    }
}
