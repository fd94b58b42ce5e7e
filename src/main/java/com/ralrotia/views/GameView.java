/*
 * A dialog page that shows a web page in its layout's WebView; subclasses pick the page by
 * overriding getUrl.
 */
package com.ralrotia.views;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralrotia.core.INewUrl;
import com.ralrotia.utils.Util;
import com.ralrotia.widget.AbstractView;

/**
 * 热门游戏: the server's game list page.
 */
public class GameView extends AbstractView {

	public GameView(Activity activity) {
		super(activity);
	}

	/**
	 * Called once, when the page is first built in onFinishInflate.
	 */
	protected String getUrl() {
		return INewUrl.GAME;
	}

	@Override
	protected View getParent() {
		return inflate(Util.getIdByName("sy37_view_web", "layout", getActivity()));
	}

	@Override
	protected void onFinishInflate() {
		WebView webView = (WebView) findViewById(Util.getIdByName("webView", "id", getActivity()));
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this WebView.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getUrl());
	}
}
