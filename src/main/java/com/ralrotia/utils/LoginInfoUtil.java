/*
 * Stores parts of a login reply in the SDK's shared preferences through Util and PersonalUtil;
 * JSON-valued fields go through parse, so text that is not a JSON object stores empty strings
 * instead of throwing.
 */
package com.ralrotia.utils;

import android.content.Context;

import org.json.JSONObject;

/**
 * Keeps the extra fields of a login reply: questionnaire, extra window, real-name data and the
 * third-party account info.
 */
public class LoginInfoUtil {
	/** 调查问卷 */
	public static void checkTimeToPopwindow(String red, Context context) {
		Util.putString(context, "login_red", red);
	}

	/** 附加窗口 */
	public static void checkUrlToPopwindow(String window, Context context) {
		Util.putString(context, "login_window", window);
	}

	/** 实名校验: {"code","url","durl","paycode"} */
	public static void checkPersonalName(String auth, Context context) {
		JSONObject json = parse(auth);
		PersonalUtil.setPersonalCode(context, json.optString("code"));
		PersonalUtil.setPersonalUrl(context, json.optString("url"));
		PersonalUtil.setPersonalDurl(context, json.optString("durl"));
		PersonalUtil.setPersonalPayCode(context, json.optString("paycode"));
	}

	public static void setOauthNickName(String oauthinfo, Context context) {
		// optString yields "" when "nick" is absent, so a missing nickname overwrites any stored
		// one with an empty string.
		Util.setOauthNickName(context, parse(oauthinfo).optString("nick"));
	}

	public static void setWeChatToken(String oauthinfo, Context context) {
		JSONObject json = parse(oauthinfo);
		Util.setOauthOpenID(context, json.optString("openid"));
		Util.setOauthAccessToken(context, json.optString("access_token"));
		Util.setOauthRefreshToken(context, json.optString("refresh_token"));
	}

	/**
	 * Answers an empty object for null or malformed text, so every optString on it falls back to
	 * "".
	 */
	private static JSONObject parse(String text) {
		try {
			return new JSONObject(text);
		} catch (Exception e) {
			return new JSONObject();
		}
	}
}
