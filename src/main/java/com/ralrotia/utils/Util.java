/*
 * Wraps the SDK's private preferences file with typed getters and setters for account, token,
 * OAuth and config values, plus small helpers for resource ids, package checks, MD5, URL query
 * encoding and the clipboard. getString falls back to "" while get takes an explicit default, so
 * callers see "" or a chosen default, and null only from getAppKey. Every write goes through
 * putString and apply, so it reaches memory at once and the file later.
 */
package com.ralrotia.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.belvazo.common.request.BaseRequestManager;
import com.belvazo.common.util.SqResUtils;
import com.belvazo.msdk.api.sdk.YSDKPlatformUtil;
import com.belvazo.msdk.utils.ZipString;
import com.ralrotia.core.INewUrl;

/**
 * Resource lookup by name, and the SDK's stored settings: key, account, tokens and the switches of
 * the SDK config.
 */
public class Util {
	/**
	 * Name of the one preferences file every accessor here reads and writes.
	 */
	private static final String PREFS = "sq_sdk";

	public static int getIdByName(String name, String type, Context context) {
		return SqResUtils.getIdByName(name, type, context);
	}

	public static int getIdByName(String name, String type, String packageName, Context context) {
		// getIdentifier answers 0 when no resource matches.
		return context.getResources().getIdentifier(name, type, packageName);
	}

	public static String getString(Context context, String key) {
		// A missing key, or one removed by a null write, yields "" rather than null.
		return prefs(context).getString(key, "");
	}

	public static void putString(Context context, String key, String value) {
		// apply updates the in-memory values at once and writes to disk in the background, so a
		// later read in the same process sees the value; a null value removes the key.
		prefs(context).edit().putString(key, value).apply();
	}

	private static SharedPreferences prefs(Context context) {
		// MODE_PRIVATE keeps the file readable only by this app.
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private static String get(Context context, String key, String def) {
		// Unlike getString, lets the caller pick the default, including null.
		return prefs(context).getString(key, def);
	}

	/** The key is kept in its ZipString form; null when none was set. */
	public static void setAppKey(Context context, String appKey) {
		// A null key is written as null, which removes the entry, so getAppKey then answers null.
		putString(context, "appkey", appKey == null ? null : ZipString.json2ZipString(appKey));
	}

	public static String getAppKey(Context context) {
		String key = get(context, "appkey", null);
		// Reverses the encoding done by setAppKey; a missing entry stays null instead of being
		// decoded.
		return key == null ? null : ZipString.zipString2Json(key);
	}

	/** "sq" (account and password), "qq", "weixin" or "weibo" */
	public static void setLoginType(Context context, String type) {
		putString(context, "login_type", type);
	}

	public static String getLoginType(Context context) {
		// Defaults to "sq" when no login type was saved.
		return get(context, "login_type", "sq");
	}

	public static void setUsername(Context context, String name) {
		putString(context, "username", name);
	}

	public static String getUsername(Context context) {
		return getString(context, "username");
	}

	public static String getAccountAlias(Context context) {
		return getString(context, "account_alias");
	}

	/** Stores the password as given: callers hand in its ZipString form. */
	public static void setPassword(Context context, String password) {
		putString(context, "password", password);
	}

	public static String getPassword(Context context) {
		return getString(context, "password");
	}

	public static void setUserid(Context context, String uid) {
		putString(context, "userid", uid);
	}

	public static String getUserid(Context context) {
		return getString(context, "userid");
	}

	public static void setToken(Context context, String token) {
		putString(context, "token", token);
	}

	public static String getToken(Context context) {
		return getString(context, "token");
	}

	public static void setUserBindPhone(Context context, String phone) {
		putString(context, "bind_phone", phone);
	}

	public static void setUserBindEmail(Context context, String email) {
		putString(context, "bind_email", email);
	}

	public static void setOauthNickName(Context context, String nick) {
		putString(context, "oauth_nick", nick);
	}

	public static String getOauthNickName(Context context) {
		return getString(context, "oauth_nick");
	}

	public static void setOauthOpenID(Context context, String openId) {
		putString(context, "oauth_openid", openId);
	}

	public static String getOauthOpenID(Context context) {
		return getString(context, "oauth_openid");
	}

	public static void setOauthAccessToken(Context context, String token) {
		putString(context, "oauth_access_token", token);
	}

	public static String getOauthAccessToken(Context context) {
		return getString(context, "oauth_access_token");
	}

	public static void setOauthRefreshToken(Context context, String token) {
		putString(context, "oauth_refresh_token", token);
	}

	public static String getOauthRefreshToken(Context context) {
		return getString(context, "oauth_refresh_token");
	}

	public static void setChangeId(Context context, String id) {
		putString(context, "change_id", id);
	}

	/** Pay page from the SDK config, else the server's default one */
	public static String getNewPayUrl(Context context) {
		String url = getString(context, "pay_url");
		// An empty stored value, including one never saved, selects INewUrl.PAY.
		return url.length() == 0 ? INewUrl.PAY : url;
	}

	/** "1" when the pay came from a pay code on the clipboard */
	public static String getCodeOfPay(Context context) {
		return get(context, "pay_code", "0");
	}

	public static String getPayWay(Context context) {
		return getString(context, "pay_way");
	}

	/** "1": save the registration card as an image */
	public static String getAutoIsSave(Context context) {
		return get(context, "auto_save", "0");
	}

	public static boolean getIsSpecialSDK(Context context) {
		// Only the exact string "1" turns the switch on; an unset key reads as "" and so as off,
		// and the two switches below work the same way.
		return "1".equals(getString(context, "special_sdk"));
	}

	public static boolean getIsLessFunctionSDK(Context context) {
		return "1".equals(getString(context, "less_function_sdk"));
	}

	public static boolean isSkipSQChangeAccountLogin(Context context) {
		return "1".equals(getString(context, "skip_change_account"));
	}

	public static boolean checkAppInstalled(Context context, String packageName) {
		try {
			// getPackageInfo throws NameNotFoundException for a package that is not installed,
			// which is how its absence is detected.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static String getVersionName(Context context) {
		return BaseRequestManager.getVersionName(context);
	}

	public static int getVersionCode(Context context) {
		try {
			// Answers 0 if the app's own package lookup fails.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/** lower-case hex MD5 of the UTF-8 bytes */
	public static String Md5(String str) {
		return YSDKPlatformUtil.md5(str);
	}

	/** turns the unicode escapes of a JSON reply into their characters (for logs) */
	public static String encodingtoStr(String jsonStr) {
		return BaseRequestManager.encodingtoStr(jsonStr);
	}

	/** k=v pairs joined with '&', keys and values URL-encoded; a null value is sent empty */
	public static String encodeUrl(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		// Pairs follow the Bundle's key iteration order, which need not match insertion order.
		for (String key : bundle.keySet()) {
			Object value = bundle.get(key);
			// The separator goes before every pair but the first, so no trailing '&' appears.
			if (sb.length() > 0) {
				sb.append('&');
			}
			// Example: a bundle with a = "x y" and b = null gives a=x%20y&b=, since Uri.encode
			// writes a space as %20.
			sb.append(Uri.encode(key)).append('=').append(Uri.encode(value == null ? "" : String.valueOf(value)));
		}
		return sb.toString();
	}

	public static void copyString2System(Context context, String text, String toastMsg) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// Replaces whatever was on the clipboard, then confirms with a short toast.
		cm.setPrimaryClip(ClipData.newPlainText("text", text));
		Toast.makeText(context, toastMsg, Toast.LENGTH_SHORT).show();
	}
}
