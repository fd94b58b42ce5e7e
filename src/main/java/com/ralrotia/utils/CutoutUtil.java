package com.ralrotia.utils;

import android.app.Activity;
import android.os.Build;
import android.view.WindowInsets;

public class CutoutUtil {
	/** True when the screen reports a display cutout (API 28+) */
	public static boolean hasNotchScreen(Activity activity) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
			return false;
		}
		// Root insets are null until the view is attached, so before that this answers false.
		WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
		return insets != null && insets.getDisplayCutout() != null;
	}
}
