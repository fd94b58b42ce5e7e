/*
 * Keeps one lazily created instance whose settable Tencent object the opening and sharing methods
 * depend on. openUrl and openBuluo route https pages into BrowserActivity.start. share builds the
 * parameter Bundle for one of two share calls and reports the outcome with toasts. Each method
 * returns the same instance so calls can be chained, and setTencent must come first, because while
 * its value is null none of these methods opens or shares anything.
 */
package com.tencent.connect.webview;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.open.a.f;
import com.tencent.open.b.d;
import com.tencent.open.utils.Util;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

/**
 * 支持webview平台的快捷操作工具
 */

public class WebViewHelper {

    private static final String TAG = "WebViewHelper";

    /**
     * Shared by every caller of the singleton; setTencent replaces it for all later calls.
     */
    private Tencent mTencent;
    /**
     * Holder idiom: the instance is created when getInstance first touches Holder, and Java class
     * initialization makes that creation thread-safe.
     */
    private static class Holder {
        private static final WebViewHelper instance = new WebViewHelper();
    }

    public static WebViewHelper getInstance() {
        return Holder.instance;
    }

    private WebViewHelper() {
    }

    public WebViewHelper setTencent(Tencent tencent) {
        mTencent = tencent;
        return this;
    }

    /**
     * 用webview打开页面
     * @param url 只支持https链接
     */
    public WebViewHelper openUrl(Context context, String url, int orientation) {
        // url must be non-null, since startsWith is called on it directly; BrowserActivity.start
        // repeats the https check and opens nothing while mTencent is null.
        if (url.startsWith("https://")) {
            BrowserActivity.start(context, url, mTencent, orientation);
        } else {
             f.d(TAG, "openUrl wrong, only support https url");
        }
        return this;
    }

    /**
     * 使用SDK拉起腾讯吧
     * @param context
     * @param bid 吧的id
     */
    public WebViewHelper openBuluo(Context context, long bid, int orientation) {
        // A zero bid or a missing Tencent object opens nothing; otherwise bid is appended to the
        // page address as a query value before starting.
        if (bid != 0 && mTencent != null) {
            BrowserActivity.start(context, "https://buluo.qq.com/mobile/barindex.html?&_wv=1027&from=open_sdk&bid=" + bid, mTencent, orientation);
            d.a().a(mTencent.getOpenId(), mTencent.getAppId(), "2", "112", "1", "0", String.valueOf(bid));
        } else {
            f.d(TAG, "unsuported bid 0");
        }
        return this;
    }


    /**
     * 分享到QQ或QQ空间
     * @param activity
     * @param shareId
     * @param title
     * @param desc
     * @param targetUrl
     * @param imgUrl
     */
    public WebViewHelper share(Activity activity, int shareId, String title, String desc, String targetUrl, String imgUrl) {
        // Nothing happens without a Tencent object or an activity.
        if (mTencent == null || activity == null) {
            return this;
        }

        if (Util.isSupportShareToQQ(activity)) {
            // JumpShareActivity finishes right after calling share, so the listener's toasts use
            // the Application context rather than the activity.
            final Application application = activity.getApplication();

            IUiListener listener = new IUiListener() {
                @Override
                public void onComplete(Object rsp) {
                    // rsp is dereferenced to build the message, so a null response here would
                    // throw.
                    f.b(TAG, "share success, rsp=" + rsp.toString());
                    Toast.makeText(application, "分享成功", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(UiError e) {
                    f.e(TAG, "share error, error=" + e.errorMessage);
                    Toast.makeText(application, "分享失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancel() {
                    f.d(TAG, "share cancel");
                    Toast.makeText(application, "分享取消", Toast.LENGTH_SHORT).show();
                }
            };

            // The share id chooses the call: 100401 uses shareToQQ with a single imageUrl string
            // and adds targetUrl only when it is non-null, while 100402 uses shareToQzone with
            // imageUrl as a one-element list. Any other id, including JumpShareActivity's default
            // of 0, shares nothing and shows no toast.
            if (shareId == 100401) {
                Bundle params = new Bundle();
                params.putInt("req_type", 1);
                params.putString("title", title);
                params.putString("summary", desc);
                if (targetUrl != null) {
                    params.putString("targetUrl", targetUrl);
                }
                params.putString("imageUrl", imgUrl);
                mTencent.shareToQQ(activity, params, listener);
            } else if (100402 == shareId) {
                Bundle params = new Bundle();
                params.putInt("req_type", 1);
                params.putString("title", title);
                params.putString("summary", desc);
                params.putString("targetUrl", targetUrl);
                ArrayList<String> imageUrls = new ArrayList<>();
                imageUrls.add(imgUrl);
                params.putStringArrayList("imageUrl", imageUrls);
                mTencent.shareToQzone(activity, params, listener);
            }
        } else {
            // Reached only when Util.isSupportShareToQQ reports false; unlike the listener, this
            // toast uses the activity context.
            Toast.makeText(activity, "检测到未安装手Q，请安装手Q后再分享！", Toast.LENGTH_SHORT).show();
        }

        return this;
    }

}
