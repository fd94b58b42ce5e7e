/*
 * Two view helpers: one shows a URL in a WebView under a title bar inside a styled dialog, the
 * other renders any view into a PNG file and answers the file's path.
 */
package com.ralrotia.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

public class AppUtils {
	/** Opens an SDK web page with its title in a dialog. */
	public static void toSQWebUrl(Context context, String url, String title) {
		Dialog dialog = new Dialog(context, Util.getIdByName("Mdialog", "style", context));
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xFFFAFAFA);
		TextView titleView = new TextView(context);
		titleView.setText(title);
		titleView.setTextColor(0xFF212121);
		titleView.setPadding(16, 16, 16, 16);
		WebView webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this WebView instead of handing them
		// to a browser.
		webView.setWebViewClient(new WebViewClient());
		root.addView(titleView);
		// Added second with MATCH_PARENT, the WebView takes the rest of the dialog below the
		// title.
		root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		dialog.setContentView(root);
		webView.loadUrl(url);
		dialog.show();
	}

	/** Draws the view into a PNG in the app's pictures folder; answers its path, null on failure. */
	public static String saveView(Context context, View view, String fileName) {
		// A view that was never laid out has zero size; measuring it unconstrained and laying it
		// out at its measured size gives it a real one before drawing.
		if (view.getWidth() == 0 || view.getHeight() == 0) {
			view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		}
		// Math.max(1, ...) keeps createBitmap from rejecting a zero width or height, which it
		// would with an exception.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		// getExternalFilesDir returns null when external storage is unavailable, so the app's
		// internal files directory is used instead.
		File file = new File(dir != null ? dir : context.getFilesDir(), fileName);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
