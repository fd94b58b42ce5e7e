/*
 * Shows a web page in a full-screen dialog and lets the page's script call back into the app.
 * onCreate inflates the layout and configures the WebView. If the network is up, it loads the URL
 * set earlier and arms a 7.5-second timer; otherwise it shows the error view. The inner page
 * client tracks whether a load is in progress, cancels the timer on finish and forwards page
 * events to hooks. Script calls arrive through the "fee" object and reach overridable methods
 * whose defaults close the dialog, show a toast or open a link.
 */
package com.belvazo.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.sq.sdk.tool.util.NetworkUtils;
import com.belvazo.common.util.LogUtil;
import com.belvazo.common.util.SqResUtils;

public class BaseWebDialog extends FullScreenDialog {

    /**
     * Read only once, in initWebView during onCreate, so setUrl must be called before the dialog
     * is first shown to have any effect.
     */
    private String mUrl;
    protected WebView mWebView;
    protected Context mContext;
    /**
     * Bound to the main looper so work started from script callbacks, which the WebView delivers
     * off the UI thread, can be posted back to the UI; it also runs the timeout check.
     */
    protected Handler mHandler;
    protected View errorNetView;
    private Runnable timeOutRunnable;
    private static final long TIME_OUT_STEMP = 7500L;
    /**
     * Starts true, so a timeout that fires before any page has started does nothing; the page
     * client sets it false on start and true on finish.
     */
    private boolean isPageFinished = true;

    public BaseWebDialog(Context context) {
        super(context);
        mContext = context;
        mHandler = new Handler(Looper.getMainLooper());
    }

    public BaseWebDialog(Context context, int themeResId) {
        // FullScreenDialog ignores themeResId and applies its full-screen style anyway.
        super(context, themeResId);
        mContext = context;
        mHandler = new Handler(Looper.getMainLooper());
    }

    public BaseWebDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
        mHandler = new Handler(Looper.getMainLooper());
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = ((LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(
                SqResUtils.getLayoutId(getContext(), "sy37_base_web_dialog"), null);
        mWebView = view.findViewById(SqResUtils.getId(getContext(), "webView"));
        errorNetView = view.findViewById(SqResUtils.getId(getContext(), "net_error_view"));
        setContentView(view);
        initWebView();
    }


    private void initWebView() {
        // Color 0 is fully transparent, so whatever lies behind the WebView shows until the page
        // draws.
        mWebView.setBackgroundColor(0);
        // 设置缓存大小为5M
        mWebView.getSettings().setAppCacheMaxSize(1024 * 1024 * 5);
        // 设置缓存路径
        String appCacheDir = mContext.getApplicationContext().getCacheDir().getAbsolutePath();
        mWebView.getSettings().setAppCachePath(appCacheDir);
        // 允许访问文件
        mWebView.getSettings().setAllowFileAccess(true);
        // 设置允许应用缓存
        mWebView.getSettings().setAppCacheEnabled(true);
        // 不显示缩放按钮
        mWebView.getSettings().setBuiltInZoomControls(false);
        // 不支持缩放
        mWebView.getSettings().setSupportZoom(false);
        // 使用宽视口
        mWebView.getSettings().setUseWideViewPort(true);

        // With the wide viewport, this starts pages zoomed out to the screen width; the
        // single-column algorithm reflows content into the view's width.
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        mWebView.getSettings().setJavaScriptEnabled(true);
        // Page script reaches JsObj as window.fee, e.g. fee.enToast('hi') ends in jsToast, which
        // shows the toast on the main thread.
        mWebView.addJavascriptInterface(new JsObj(mContext), "fee");
        mWebView.setWebViewClient(new SqWebViewClient());
        // Without a connection the URL is never loaded and no timer is armed; the error view is
        // made visible and nothing in this class hides it again.
        if (NetworkUtils.isNetworkConnected(mContext)) {
            mWebView.loadUrl(mUrl);
            timeOutCheck();
        } else {
            errorNetView.setVisibility(View.VISIBLE);
        }
    }

    // JsBridge
    public class JsObj {
        private Context jsContext;

        public JsObj(Context context) {
            jsContext = context;
        }

        // 关闭弹窗
        @JavascriptInterface
        public void enClose(String tag, String data) {
            // The tag is passed on as jsClose's className argument; the default hook ignores both
            // values.
            LogUtil.i("enClose --> tag:" + tag + ",data:"+data);
            jsClose(tag, data);
        }

        // toast
        @JavascriptInterface
        public void enToast(String toast) {
            LogUtil.i("enToast --> "+toast);
            jsToast(toast);
        }

        // 打开url
        @JavascriptInterface
        public void sqOpenUrl(String url) {
            LogUtil.i("sqOpenUrl --> "+url);
            jsOpenUrl(url);
        }

    }

    private class SqWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Marks a load as in progress so a pending timeout will report it; a redirect or new
            // navigation clears the flag again.
            isPageFinished = false;
            BaseWebDialog.this.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            isPageFinished = true;
            // Cancels the pending check, so timeOut only runs for a load still unfinished when the
            // timer fires.
            mHandler.removeCallbacks(timeOutRunnable);
            BaseWebDialog.this.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Errors change neither isPageFinished nor the timer, so a failed page that never
            // finishes still triggers timeOut.
            BaseWebDialog.this.onReceivedError(view, request, error);
        }
    }

    private void timeOutCheck() {
        // Built once and reused so that removeCallbacks in onPageFinished matches the exact
        // instance that was posted.
        if (null == timeOutRunnable) {
            timeOutRunnable = new Runnable() {
                @Override
                public void run() {
                    if (!isPageFinished) {
                        LogUtil.e("网络连接7.5秒超时");
                        timeOut();
                    }
                }
            };
        }
        // One check per call, and only initWebView calls this, so it covers the first load: a page
        // started at 0 ms and unfinished at 7500 ms triggers timeOut().
        mHandler.postDelayed(timeOutRunnable, TIME_OUT_STEMP);
    }

    // Hook Js Method
    protected void jsClose(String className,String data){
        dismiss();
    }

    // Hook Js Method
    protected void jsOpenUrl(final String url){
        // Opens the page's url in a viewer app, from the main looper like the toast below.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
    }

    // Hook Js Method
    protected void jsToast(final String toast) {
        // Posted to the main looper because this runs on the script thread, which has no looper
        // for a Toast.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext,toast,Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Hook Method
    protected void timeOut(){}

    /**
     * Empty hooks called by SqWebViewClient after it has updated isPageFinished and the timer;
     * subclasses override them to react to page events.
     */
    protected void onPageStarted(WebView view, String url, Bitmap favicon){}

    protected void onPageFinished(WebView view, String url){}

    protected void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error){}
}
