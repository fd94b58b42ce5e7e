/*
 * Hosts a web page inside an activity. The static start methods check the URL and context, then
 * pack the URL, orientation and click timestamps into an Intent, plus account fields when the
 * login session is valid, and launch this activity. onCreate reads the timestamps back and repairs
 * missing or impossible values. It then sets up a translucent, title-less window and hands the
 * Intent to an OpenWebViewBuilder, whose built result supplies the content view. That result is
 * kept so configuration changes and activity results can be forwarded to it.
 */
package com.tencent.connect.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.connect.webview.realize.OpenWebViewBuilder;
import com.tencent.open.a.f;
import com.tencent.tauth.Tencent;

/**
 * 使用webview打开页面的页面容器
 */

public class BrowserActivity extends Activity {

    private static final String TAG = "BrowserActivity";

    /**
     * Null until onCreate builds it; the forwarding callbacks below skip forwarding while it is
     * null.
     */
    private OpenWebViewBuilder mBuilder = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Both timestamps read as 0 when the extra is absent, and the checks below treat 0 as
        // unset.
        long pageClickTime = intent.getLongExtra("pageClickTime", 0);
        long webPageClickTime = intent.getLongExtra("webPageClickTime", 0);

        // pageClickTime is an uptime value, so zero or a value later than the current uptime (a
        // value recorded before a reboot would be larger) is replaced by now; webPageClickTime is
        // wall-clock time, and only its zero case is replaced.
        if (pageClickTime == 0 || pageClickTime > SystemClock.uptimeMillis()) {
            pageClickTime = SystemClock.uptimeMillis();
        }
        if (webPageClickTime == 0) {
            webPageClickTime = System.currentTimeMillis();
        }

        // Taken before super.onCreate, so the creation time given to the builder is measured
        // before the superclass call and the window setup below.
        long activityCreTime = SystemClock.uptimeMillis();
        super.onCreate(savedInstanceState);
        this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // requestWindowFeature must come before setContentView, which runs only at the end of this
        // method.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Hardware acceleration is requested only from Honeycomb on; any exception from setting
        // the flag is printed and ignored, so the page still opens.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Marks the Intent as title-less before the builder reads it, matching the window feature
        // requested above.
        intent.putExtra("window_no_title", true);
        OpenWebViewBuilder builder = OpenWebViewBuilder.createBuilder(this, intent, pageClickTime, webPageClickTime, activityCreTime);
        // The object returned by build, not the builder created on the previous line, is kept and
        // supplies the root view.
        mBuilder = builder.build(5);

        setContentView(mBuilder.getViewRoot());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mBuilder != null) {
            mBuilder.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mBuilder != null) {
            mBuilder.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * start一个webview的Activity页面，tencent为null时不打开
     * @param context
     * @param url   需要打开的url，目前必须为https的页面
     * @param tencent    传入腾讯登录之后的对象，使得该页面可以获取应用登录的状态
     * @param orientation 屏幕方向
     */
    public static void start(Context context, String url, Tencent tencent, int orientation) {
        // With a null tencent nothing is started; passing 0 for webPageClickTime lets the other
        // overload stamp the current wall-clock time.
        if (tencent != null) {
            start(context, url, 0, tencent, orientation);
        }
    }


    /**
     * Returns without starting anything when the URL is empty or not https, or when the context is
     * null; the URL check runs first.
     */
    public static void start(Context context, String url, long webPageClickTime, Tencent tencent, int orientation) {
        if (TextUtils.isEmpty(url) || !url.startsWith("https://")) {
            f.d(TAG, "start failed, invalid url");
            return;
        }
        if (context == null) {
            f.d(TAG, "start failed, context is null");
            return;
        }

        Intent intent = new Intent(context, BrowserActivity.class);

        intent.putExtra("url", url);
        // Uptime at launch; onCreate replaces it if it is zero or ahead of its own uptime.
        intent.putExtra("pageClickTime", SystemClock.uptimeMillis());   //记录用户在页面上点击到打开页面的耗时
        intent.putExtra("screen_orientation", orientation);
        //记录从点击一个页面到打开该页面的耗时，不包括打开页面到该页面加载完成的耗时
        if (webPageClickTime != 0) {
            intent.putExtra("webPageClickTime", webPageClickTime);
        } else {
            intent.putExtra("webPageClickTime", System.currentTimeMillis());
        }
        // Account extras are added only for a valid session, with each null getter value replaced
        // by an empty string; otherwise the page opens without them.
        if (tencent != null && tencent.isSessionValid()) {
            intent.putExtra("acctype", "qq");
            intent.putExtra("appid", tencent.getAppId() == null ? "" : tencent.getAppId());
            intent.putExtra("open_id", tencent.getOpenId() == null ? "" : tencent.getOpenId());
            intent.putExtra("access_token", tencent.getAccessToken() == null ? "" : tencent.getAccessToken());
        }
        context.startActivity(intent);

    }


}
