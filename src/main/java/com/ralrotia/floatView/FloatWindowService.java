package com.ralrotia.floatView;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/**
 * Keeps the float ball on screen: int extra "float_view_type" 1 = menu ball, 2 = customer service.
 * A ball left untouched for a while docks half-hidden at its edge.
 */
public class FloatWindowService extends Service {
	/** Last time the ball was shown or touched */
	public static long lastShowFloatTime;
	/**
	 * 3000 ms. An untouched ball docks at the next one-second check, so 3 to 4 s after the last
	 * touch.
	 */
	private static final long TRANC_HIDE_DELAY = 3000;

	private FloatWindowManager manager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable idleCheck = new Runnable() {
		@Override
		public void run() {
			// Docking also requires isTrancHide to be on.
			if (manager != null && FloatWindowManager.isTrancHide
					&& System.currentTimeMillis() - lastShowFloatTime >= TRANC_HIDE_DELAY) {
				manager.trancHide(FloatWindowService.this);
			}
			// Reposted on every run, even after docking, until onDestroy removes it.
			handler.postDelayed(this, 1000);
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Later starts while the ball is up are ignored, their extras included.
		if (manager == null) {
			manager = new FloatWindowManager(this);
			// A null intent counts as type 1, the menu ball.
			manager.initFloatPopView(intent == null ? 1 : intent.getIntExtra("float_view_type", 1));
			manager.showFloatView();
			handler.postDelayed(idleCheck, 1000);
		}
		// The system does not restart the service if it is killed.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		// Removed first, so the check cannot run against a ball that has been removed.
		handler.removeCallbacks(idleCheck);
		if (manager != null) {
			manager.removeFloatView(this);
			manager = null;
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
