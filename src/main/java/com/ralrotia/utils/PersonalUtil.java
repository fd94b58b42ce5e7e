/*
 * Setters that each write one real-name field into the SDK's shared preferences under its own
 * fixed key, through Util.putString.
 */
package com.ralrotia.utils;

import android.content.Context;

/**
 * 实名认证: the real-name data of the logged-in account.
 */
public class PersonalUtil {
	public static void setPersonalCode(Context context, String code) {
		// A null value removes the key, as SharedPreferences does for putString with null.
		Util.putString(context, "personal_code", code);
	}

	public static void setPersonalUrl(Context context, String url) {
		Util.putString(context, "personal_url", url);
	}

	public static void setPersonalDurl(Context context, String durl) {
		Util.putString(context, "personal_durl", durl);
	}

	public static void setPersonalPayCode(Context context, String payCode) {
		Util.putString(context, "personal_pay_code", payCode);
	}
}
