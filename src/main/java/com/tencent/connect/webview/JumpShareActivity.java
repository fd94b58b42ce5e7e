/*
 * Reads share parameters from its launch Intent, passes them to the WebViewHelper singleton's
 * share method and finishes at once in onCreate, so it shows no screen of its own.
 */
package com.tencent.connect.webview;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

/**
 * 读取分享参数并发起分享后立即关闭的中转页面
 */

public class JumpShareActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        share();
        finish();
    }

    private void share() {
        int itemId = getIntent().getIntExtra("itemId", 0);
        String title = getIntent().getStringExtra("title");
        String desc = getIntent().getStringExtra("desc");
        String url = getIntent().getStringExtra("url");
        String imgUrl = getIntent().getStringExtra("imgUrl");

        // Sharing is skipped when the url or imgUrl extra is missing or empty; title and desc may
        // still be null.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(imgUrl)) {
            return;
        }
        WebViewHelper.getInstance().share(this, itemId, title, desc, url, imgUrl);
    }
}
