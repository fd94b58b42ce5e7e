/*
 * Fetches images by URL on a new thread per request, caches decoded bitmaps in one static map
 * shared by all loaders, and hands freshly loaded ones to the callback on the main thread.
 */
package com.ralrotia.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads images over HTTP once and keeps them in memory.
 */
public class AsyncImageLoader {
	public interface ImageCallback {
		void imageLoaded(Bitmap image, ImageView imageView, String imageUrl);
	}

	/**
	 * Static, so every loader instance shares it; worker threads write it, so each access locks on
	 * the map itself.
	 */
	private static final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public AsyncImageLoader(Context context) {
	}

	/** Answers the cached image, or null and hands the image to the callback on the UI thread once loaded. */
	public Bitmap loadBitmap(final String url, final ImageView imageView, final ImageCallback callback) {
		if (url == null || url.length() == 0) {
			return null;
		}
		synchronized (cache) {
			Bitmap cached = cache.get(url);
			// A recycled bitmap counts as missing and is fetched again.
			if (cached != null && !cached.isRecycled()) {
				return cached;
			}
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try (InputStream in = new URL(url).openStream()) {
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					// When the bytes do not decode to an image nothing is cached and the callback
					// is never called.
					if (bitmap == null) {
						return;
					}
					synchronized (cache) {
						cache.put(url, bitmap);
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.imageLoaded(bitmap, imageView, url);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		return null;
	}
}
