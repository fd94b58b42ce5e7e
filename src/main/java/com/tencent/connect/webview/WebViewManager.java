/*
 * A lazily created singleton that gathers configuration for the web view components. It holds a
 * WebViewPluginClient whose app-setting, author, log and thread fields the setters fill, an
 * EventDispatcher created by init(Application), and a flag that guards a one-time engine start.
 * Engine, pre-init, plugin-engine, scheme-check and session calls pass straight to the
 * WebAccelerateHelper singleton. Event registration and dispatch do nothing until
 * init(Application) has created the dispatcher. setClient swaps in a new client object, so values
 * given earlier to setAppSetting and the other setters are lost unless the passed client carries
 * them.
 */
package com.tencent.connect.webview;

import android.app.Application;
import android.content.Context;

import com.tencent.connect.webview.build.WebViewPluginClient;
import com.tencent.connect.webview.interfaces.AppSettingInterface;
import com.tencent.connect.webview.interfaces.AuthorInterface;
import com.tencent.connect.webview.interfaces.LogInterface;
import com.tencent.connect.webview.interfaces.ThreadInterface;
import com.tencent.connect.webview.parser.JsApiParserFactory;
import com.tencent.connect.webview.receiver.EventDispatcher;
import com.tencent.connect.webview.ui.CustomWebView;
import com.tencent.connect.webview.webviewplugin.WebAccelerateHelper;
import com.tencent.connect.webview.webviewplugin.WebViewPlugin;
import com.tencent.smtt.sdk.QbSdk;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * SDK的webview组件相关管理类
 */

public class WebViewManager implements QbSdk.PreInitCallback {

    private static final String TAG = "WebViewManager";

    private static volatile WebViewManager mInstance;

    private Application mApplication;
    private EventDispatcher mDispatcher;
    private WebViewPluginClient mClient;

    /**
     * Guards registerReceiver, so repeated init(Application) calls keep the first dispatcher and
     * the web views registered with it.
     */
    private boolean mIsRegisteredReceiver = false;
    /**
     * compareAndSet lets exactly one initEngine call reach the engine start, even when calls race
     * across threads.
     */
    private AtomicBoolean mIsInitEngine = new AtomicBoolean(false);

    @Deprecated
    public boolean isJsApiDebuggable = false;

    /**
     * The constructor fills mClient with a default client, so the setters below can write its
     * fields without a null check.
     */
    private WebViewManager() {
        init();
    }

    private void init() {
        if (mClient == null) {
            mClient = new WebViewPluginClient();
        }
    }

    /**
     * Stores the application, replacing any earlier one, and creates the event dispatcher on the
     * first call only; a null argument is rejected with IllegalArgumentException.
     */
    public WebViewManager init(Application application) {
        if (application == null) {
            throw new IllegalArgumentException("application is null");
        }
        mApplication = application;
        registerReceiver();
        return this;
    }

    public WebViewManager initEngine() {
        if (mIsInitEngine.compareAndSet(false, true)) {
            WebAccelerateHelper.getInstance().initEngine();
        }
        return this;
    }

    private void registerReceiver() {
        if (!mIsRegisteredReceiver) {
            mDispatcher = new EventDispatcher();
            mIsRegisteredReceiver = true;
        }
    }

    /**
     * Replaces the client set so far (the constructor's default) with a copy of the given one.
     */
    public WebViewManager setClient(WebViewPluginClient client) {
        if (client != null) {
            mClient = new WebViewPluginClient(client);
        } else {
            // A null argument resets the manager to a fresh default client rather than keeping the
            // current one.
            mClient = new WebViewPluginClient();
        }
        return this;
    }

    /**
     * The fallback returns a new client that is not stored, so changes made to it would not reach
     * the manager.
     */
    public WebViewPluginClient getClient() {
        if (mClient != null) {
            return mClient;
        }
        return new WebViewPluginClient();
    }

    /**
     * Double-checked locking; mInstance is volatile, so no thread sees a partly built manager.
     */
    public static WebViewManager getInstance() {
        if (mInstance == null) {
            synchronized (WebViewManager.class) {
                if (mInstance == null) {
                    mInstance = new WebViewManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * This setter and setAuthor, setLog and setThread ignore null and keep the current value; each
     * writes into the current client object, so a later setClient replaces what they set.
     */
    public WebViewManager setAppSetting(AppSettingInterface setting) {
        if (setting != null) {
            mClient.mAppSetting = setting;
        }
        return this;
    }

    /**
     * The callback goes straight to WebAccelerateHelper; this manager's own empty
     * onCoreInitFinished and onViewInitFinished are passed by neither preInit overload.
     */
    public WebViewManager preInit(Context context, QbSdk.PreInitCallback callback) {
        WebAccelerateHelper.getInstance().preInit(context, callback);
        return this;
    }

    public WebViewManager preInit(Context context) {
        // Passes an empty callback for callers that need no notification.
        WebAccelerateHelper.getInstance().preInit(context, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {

            }

            @Override
            public void onViewInitFinished(boolean isX5) {

            }
        });
        return this;
    }

    /**
     * 创建webview的能力对象
     * @param factory   通用js插件工厂
     * @param plugins   接口list
     * @param parserFactory 解析类
     * @return
     */
    public WebViewManager createWebViewPluginEngine(WebAccelerateHelper.CommonJsPluginFactory factory, List<WebViewPlugin> plugins, JsApiParserFactory parserFactory) {
        WebAccelerateHelper.getInstance().createWebViewPluginEngine(factory, plugins, parserFactory);
        return this;
    }

    /**
     * 前端判断js接口是否可以调
     * @param webView   发送给前端jsbridge的那个webview
     * @param jsApiName
     * @return
     */
    public boolean judgeSchemeAvailable(CustomWebView webView, String jsApiName) {
        // Reads the engine from WebAccelerateHelper and calls it with no null check of its own.
        return WebAccelerateHelper.getInstance().getEngine().judgeSchemeAvailable(webView, jsApiName);
    }

    @Override
    public void onCoreInitFinished() {

    }

    @Override
    public void onViewInitFinished(boolean isX5) {

    }

    public WebViewManager setAuthor(AuthorInterface author) {
        if (author != null) {
            mClient.mAuthor = author;
        }

        return this;
    }

    public WebViewManager setLog(LogInterface log) {
        if (log != null) {
            mClient.mLog = log;
        }
        return this;
    }

    public WebViewManager setThread(ThreadInterface thread) {
        if (thread != null) {
            mClient.mThread = thread;
        }
        return this;
    }

    /**
     * 前端js注册事件
     * @param webView
     */
    public void registerEvent(CustomWebView webView) {
        // Without a dispatcher, meaning init(Application) has not run, registration is skipped
        // silently; unregisterEvent behaves the same way.
        if (mDispatcher != null) {
            mDispatcher.registerWebView(webView);
        }
    }
    /**
     * 取消前端js注册事件
     * @param webView
     */
    public void unregisterEvent(CustomWebView webView) {
        if (mDispatcher != null) {
            mDispatcher.unregisterWebView(webView);
        }
    }

    /**
     * 抛事件到前端js
     * @param webviewId
     * @param eventName
     * @param params
     * @param extra
     * @param urlPatterns
     */
    public void dispatch(String webviewId, String eventName, JSONObject params, JSONObject extra, ArrayList<String> urlPatterns) {
        if (mDispatcher != null) {
            // The event is written through the client's mLog first, then the dispatcher receives
            // it with its params, extra and urlPatterns.
            mClient.mLog.d(TAG, "dispatchEvent, id=" + webviewId + " , eventName=" + eventName);
            mDispatcher.dispatch(webviewId, eventName, params, extra, urlPatterns);
        }
    }

    /**
     * Null until init(Application) has run.
     */
    public Application getApplication() {
        return mApplication;
    }

    public void removeSession(Context context) {
        // A static call on WebAccelerateHelper that reads or changes none of this manager's
        // fields.
        WebAccelerateHelper.removeSession(context);
    }
}
