package com.ralrotia.core;

import android.content.Context;
import android.os.Bundle;

/**
 * The SDK's entry for the game: creates the manager, logs in (showing the float ball after a
 * login) and logs out.
 */
public class BelvaZo {
	public static boolean isSQLoginSuccess = false;
	public static BelvaZoManager manager;

	/**
	 * Replaces any earlier manager. login and logout use manager without a null check, so call
	 * this first.
	 */
	public static BelvaZoManager init(Context activity, String appKey, SQResultListener initListener) {
		manager = new BelvaZoManager(activity, appKey, initListener);
		return manager;
	}

	public static void login(final SQResultListener listener) {
		manager.login(new SQResultListener() {
			@Override
			public void onSuccess(Bundle bundle) {
				// Set before the float ball and the game's listener run, so both see the user as
				// logged in.
				isSQLoginSuccess = true;
				manager.loginSuccessFloat(BelvaZoManager.sqContext);
				listener.onSuccess(bundle);
			}

			@Override
			public void onFailture(int code, String msg) {
				listener.onFailture(code, msg);
			}
		});
	}

	public static void logout() {
		// Cleared before the manager logs out.
		isSQLoginSuccess = false;
		manager.logout();
	}
}
