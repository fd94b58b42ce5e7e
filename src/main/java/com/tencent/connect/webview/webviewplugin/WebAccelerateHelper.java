package com.tencent.connect.webview.webviewplugin;

import android.content.Context;
import android.webkit.CookieManager;

import com.tencent.connect.webview.parser.JsApiParserFactory;
import com.tencent.connect.webview.ui.CustomWebView;
import com.tencent.smtt.sdk.QbSdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets up the web engine and keeps the JS-API plug-in engine.
 */
public class WebAccelerateHelper {

    /** Gives the plug-ins every page has. */
    public interface CommonJsPluginFactory {
        /**
         * These are placed ahead of the caller's own plug-ins in the engine.
         */
        List<WebViewPlugin> createCommonPlugins();
    }

    /** The plug-ins of all pages and the parser factory of their calls. */
    public static class PluginEngine {
        private final List<WebViewPlugin> mPlugins;
        private final JsApiParserFactory mParserFactory;

        PluginEngine(List<WebViewPlugin> plugins, JsApiParserFactory parserFactory) {
            mPlugins = plugins;
            mParserFactory = parserFactory;
        }

        /** A page may call a JS API when a plug-in answers it. */
        public boolean judgeSchemeAvailable(CustomWebView webView, String jsApiName) {
            // Plug-ins are checked in list order. With no plug-ins, every name is refused.
            for (WebViewPlugin plugin : mPlugins) {
                if (plugin.hasJsApi(jsApiName)) {
                    return true;
                }
            }
            return false;
        }
    }

    private static final WebAccelerateHelper INSTANCE = new WebAccelerateHelper();

    /**
     * volatile so an engine built on one thread is seen by the others. It is null until
     * createWebViewPluginEngine runs.
     */
    private volatile PluginEngine mEngine;

    public static WebAccelerateHelper getInstance() {
        return INSTANCE;
    }

    /** Loads the engine's cookie store ahead of the first page. */
    public void initEngine() {
        // Cookie acceptance is process-wide, so this covers every web view.
        CookieManager.getInstance().setAcceptCookie(true);
    }

    public void preInit(Context context, QbSdk.PreInitCallback callback) {
        QbSdk.initX5Environment(context, callback);
    }

    public void createWebViewPluginEngine(CommonJsPluginFactory factory, List<WebViewPlugin> plugins, JsApiParserFactory parserFactory) {
        // Common plug-ins come first, then the caller's. A null factory or list adds nothing, and
        // each call replaces the whole engine.
        List<WebViewPlugin> all = new ArrayList<>();
        if (factory != null) {
            all.addAll(factory.createCommonPlugins());
        }
        if (plugins != null) {
            all.addAll(plugins);
        }
        mEngine = new PluginEngine(all, parserFactory);
    }

    public PluginEngine getEngine() {
        return mEngine;
    }

    /** Drops the session cookies, the sign-in state the pages were given. */
    public static void removeSession(Context context) {
        CookieManager cookies = CookieManager.getInstance();
        // Removal is asynchronous with no callback. flush() then writes the store out.
        cookies.removeSessionCookies(null);
        cookies.flush();
    }
}
