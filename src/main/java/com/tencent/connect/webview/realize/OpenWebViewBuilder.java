/*
 * Turns a launch intent into a web page. createBuilder records the caller's click and
 * activity-creation times. build then creates the root FrameLayout and a CustomWebView, binds both
 * clients, writes the sign-in extras as cookies for the page URL and starts the load, after which
 * the activity shows getViewRoot. Every stage is timed into one WebViewTracer, which the clients
 * keep writing to as the page loads. File-chooser results come back through onActivityResult to
 * the callback the chrome client stored.
 */
package com.tencent.connect.webview.realize;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.tencent.connect.webview.WebViewManager;
import com.tencent.connect.webview.tracer.WebViewTracer;
import com.tencent.connect.webview.ui.CustomWebView;

import java.util.Arrays;

/**
 * Builds the page that BrowserActivity shows from its intent: a CustomWebView loading the extra
 * "url", with the sign-in extras as the page's session cookies, and the open timing in a WebViewTracer.
 */
public class OpenWebViewBuilder {

    private static final String TAG = "OpenWebViewBuilder";
    /**
     * Request code of the file picker; onActivityResult acts only on results that carry it.
     */
    private static final int FILE_CHOOSER_REQUEST = 0x7e01;
    /**
     * Intent extras that build copies into cookies; extras that are absent are skipped.
     */
    private static final String[] LOGIN_EXTRAS = {"acctype", "appid", "open_id", "access_token"};

    private final Activity mActivity;
    private final Intent mIntent;
    private final WebViewTracer mTracer = new WebViewTracer();
    private FrameLayout mRoot;
    private CustomWebView mWebView;
    /**
     * Callback of the page's pending file input, set by onShowFileChooser and cleared once
     * answered, so at most one is outstanding.
     */
    private ValueCallback<Uri[]> mFileCallback;

    private OpenWebViewBuilder(Activity activity, Intent intent) {
        mActivity = activity;
        mIntent = intent;
    }

    /**
     * The caller's timestamps are stored as given, then the builder's own creation is marked, so
     * the tracer holds click, activity creation and builder creation.
     */
    public static OpenWebViewBuilder createBuilder(Activity activity, Intent intent, long pageClickTime, long webPageClickTime, long activityCreTime) {
        OpenWebViewBuilder builder = new OpenWebViewBuilder(activity, intent);
        builder.mTracer.trace("pageClickTime", pageClickTime);
        builder.mTracer.trace("webPageClickTime", webPageClickTime);
        builder.mTracer.trace("webViewActivityOnCreateTime", activityCreTime);
        builder.mTracer.traceState("createBuilderTime");
        builder.mTracer.trace("webCreateBuilderTime", System.currentTimeMillis());
        return builder;
    }

    /** Builds the views and starts loading the page; the caller's mode number is not used by these steps. */
    public OpenWebViewBuilder build(int mode) {
        // Stage durations use uptimeMillis, which wall-clock changes do not move, while the web*
        // stamps record currentTimeMillis.
        long t = SystemClock.uptimeMillis();
        // Window features must be requested before the activity sets its content, so build has to
        // run before getViewRoot is attached.
        if (!mIntent.getBooleanExtra("window_no_title", false)) {
            mActivity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        mActivity.setRequestedOrientation(mIntent.getIntExtra("screen_orientation", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED));
        mRoot = new FrameLayout(mActivity);
        t = step("buildLayoutTime", t);
        mWebView = new CustomWebView(mActivity);
        t = step("buildWebViewTime", t);
        mWebView.setWebViewClient(new PageClient());
        t = step("bindWebViewClientTime", t);
        mWebView.setWebChromeClient(new ChromeClient());
        t = step("bindWebChromeClientTime", t);
        String url = mIntent.getStringExtra("url");
        CookieManager cookies = CookieManager.getInstance();
        // Cookies are set before loadUrl so the first request carries them; appid "100" in the
        // intent gives the URL the cookie appid=100.
        for (String key : LOGIN_EXTRAS) {
            String value = mIntent.getStringExtra(key);
            if (value != null) {
                cookies.setCookie(url, key + "=" + value);
            }
        }
        WebViewManager.getInstance().registerEvent(mWebView);
        t = step("initWebViewTime", t);
        mRoot.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        step("composeViewTime", t);
        mTracer.traceState("startLoadUrlTime");
        mTracer.trace("webStartLoadUrlTime", System.currentTimeMillis());
        mWebView.loadUrl(url);
        return this;
    }

    /**
     * Records the time since start under name and returns now, so the calls chain: start 1000 and
     * now 1012 record 12, and the next stage measures from 1012.
     */
    private long step(String name, long start) {
        long now = SystemClock.uptimeMillis();
        mTracer.trace(name, now - start);
        return now;
    }

    public View getViewRoot() {
        return mRoot;
    }

    /** The views get the change from the activity; nothing the builder keeps depends on it. */
    public void onConfigurationChanged(Configuration newConfig) {
    }

    /** Hands the files picked for the page's file input back to it. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Clearing the field after the answer keeps the same callback from being answered twice.
        if (requestCode == FILE_CHOOSER_REQUEST && mFileCallback != null) {
            mFileCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            mFileCallback = null;
        }
    }

    private class PageClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mTracer.traceState("pageStartTime");
            mTracer.trace("webPageStartTime", System.currentTimeMillis());
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            mTracer.traceState("pageEndTime");
            // The cost and the timestamps are logged only while hasReport is false.
            if (!mTracer.hasReport()) {
                WebViewManager.getInstance().getClient().mLog.d(TAG, "page cost=" + mTracer.getTotalCostTime()
                        + " trace=" + Arrays.toString(mTracer.getReportTimeStamp()));
            }
        }
    }

    private class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress 100 is marked apart from the page-end mark that onPageFinished sets.
            if (newProgress == 100) {
                mTracer.traceState("pageFinishTime");
            }
        }

        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
            // A picker still open for an earlier input is answered with null first, so that input
            // is not left waiting.
            if (mFileCallback != null) {
                mFileCallback.onReceiveValue(null);
            }
            mFileCallback = callback;
            // If starting the picker throws, the field is cleared and false tells the WebView this
            // callback will not be invoked.
            try {
                mActivity.startActivityForResult(params.createIntent(), FILE_CHOOSER_REQUEST);
            } catch (Exception e) {
                mFileCallback = null;
                return false;
            }
            return true;
        }
    }
}
