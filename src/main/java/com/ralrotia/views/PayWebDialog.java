/*
 * Hosts the pay page in BaseWebDialog's WebView, shows a PayWaitDialog while it loads, and turns
 * the page's close call into a listener result.
 */
package com.ralrotia.views;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.belvazo.common.dialog.BaseWebDialog;
import com.ralrotia.core.SQResultListener;

/**
 * The pay page. The page ends the pay with fee.enClose(tag, data): tag "1" is paid, anything else
 * is not; the result goes to the listener.
 */
public class PayWebDialog extends BaseWebDialog {
	private final SQResultListener listener;
	private PayWaitDialog waitDialog;

	public PayWebDialog(Context context, int themeResId, String url, SQResultListener listener) {
		super(context, themeResId);
		this.listener = listener;
		setUrl(url);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (waitDialog != null && waitDialog.isShowing()) {
					// Scales the 0 to 100 progress by 100, so 50 percent is passed as 5000.
					waitDialog.setLevel(newProgress * 100);
				}
			}
		});
	}

	/** Shows the wait indicator until the page has loaded. */
	public void waitShow() {
		waitDialog = new PayWaitDialog(getContext());
		waitDialog.show();
	}

	@Override
	protected void onPageFinished(WebView view, String url) {
		// waitDialog is null when waitShow was never called.
		if (waitDialog != null) {
			waitDialog.dismiss();
		}
	}

	@Override
	protected void timeOut() {
		// A time-out closes the wait indicator the same way a finished load does.
		onPageFinished(mWebView, null);
	}

	@Override
	protected void jsClose(final String tag, final String data) {
		// Posted to mHandler, so the dismiss and the listener run there rather than on the thread
		// that called jsClose.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				dismiss();
				if (listener == null) {
					return;
				}
				if ("1".equals(tag)) {
					Bundle bundle = new Bundle();
					bundle.putString("data", data);
					listener.onSuccess(bundle);
				} else {
					// Every tag other than "1", including null, reports failure code 205 with the
					// page's data as the message.
					listener.onFailture(205, data);
				}
			}
		});
	}
}
