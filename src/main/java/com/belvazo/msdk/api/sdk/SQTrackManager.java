/*
 * Forwards SDK tracking actions to MRequestManager.sdkTrackAction only when the app manifest's
 * meta-data sets the boolean YSDK_TRACK. That flag is read once, in the constructor.
 */
package com.belvazo.msdk.api.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.belvazo.msdk.api.MRequestManager;

public class SQTrackManager {
	
	private final String SWITCH = "YSDK_TRACK";
	private boolean enable = false;
	private MRequestManager requestManager = null;
	
	public SQTrackManager(Context context, MRequestManager manager) {
		requestManager = manager;
		ApplicationInfo appInfo = null;
		try {
			appInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (appInfo != null && appInfo.metaData != null) {
			// Bundle.getBoolean returns false when the key is absent or not a boolean.
			enable = appInfo.metaData.getBoolean(SWITCH);
		} else {
			enable = false;
		}
	}
	
	public void trackAction(String actionName, boolean isPerformed, boolean isIndispensable) {
		// When disabled or without a manager, the call is dropped silently.
		if (enable && requestManager != null) {
			requestManager.sdkTrackAction(actionName, isPerformed, isIndispensable);
		}
	}

}
