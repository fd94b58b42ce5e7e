/*
 * Holds the parsed result of a QQ user check. parseResponse lets parseCommon read the shared
 * fields, then fills first, regChannel, pf, pfKey, nickName and the two optional login-data
 * objects. It does so on success and on error code 1200. The string fields start as "" and the
 * JSON objects as null.
 */
package com.tencent.ysdk.shell;

import android.text.TextUtils;

import com.tencent.ysdk.shell.framework.YSDKCore;

import org.json.JSONObject;

public class QQUserCheckResponse extends ResponseResult {
	public String regChannel;

	public String pf;
	public String pfKey;
	public String nickName;

	public int first;
	public JSONObject judgeLoginData;
	public JSONObject visitorLoginData;

	public QQUserCheckResponse() {
		regChannel = "";
		pf = "";
		pfKey = "";
		nickName = "";
	}

	/**
	 * Fields are read in order: first, regChannel, pfKey, pf, nick_name. Any Throwable ends
	 * parsing and is logged, so fields read before the failure keep their new values and the rest
	 * keep their defaults.
	 */
	private void parseUserCheck(ErrorInfo aErrorInfo) {
		try {
			first = aErrorInfo.getInt("first");
			regChannel = aErrorInfo.getString("regChannel");
			pfKey = aErrorInfo.getString("pfKey");
			pf = aErrorInfo.getString("pf");
			nickName = aErrorInfo.getString("nick_name");
			if(aErrorInfo.has("judgeLoginData")){
				String judgeLoginDataString = aErrorInfo.getString("judgeLoginData");
				// An empty string or the literal "null" in any letter case leaves judgeLoginData
				// null instead of parsing it.
				if(!TextUtils.isEmpty(judgeLoginDataString) && !"null".equalsIgnoreCase(judgeLoginDataString)) {
					judgeLoginData = new JSONObject(judgeLoginDataString);
				}
			}
			if(aErrorInfo.has("visitorLoginData")) {
				String visitorLoginDataString = aErrorInfo.optString("visitorLoginData");
				if(!TextUtils.isEmpty(visitorLoginDataString) && !"null".equalsIgnoreCase(visitorLoginDataString)) {
					visitorLoginData = new JSONObject(visitorLoginDataString);
				}
			}

			if (YSDKCore.getInstance().isDebugLogEnabled()) {
				Logger.info("YSDK_RSP", "parseQQUserCheckSuccRespones: " + aErrorInfo.toString());
			}
		} catch (Throwable e) {
			Logger.error("QQUserCheckResponse parse json error");
		}
	}

	@Override
	public void parseResponse(ErrorInfo aErrorInfo) {
		super.parseCommon(aErrorInfo);
		// Reads ret and errorCode as left by parseCommon. Error 1200 still fills the user fields,
		// while any other failure leaves them at their defaults.
		if (ret == 0) {
			parseUserCheck(aErrorInfo);
		} else if (1200 == errorCode) {
			parseUserCheck(aErrorInfo);
			Logger.debug("YSDK_USER_QQ", "User_NotRegisterRealName");
		} else {
			Logger.debug("YSDK_USER_QQ", aErrorInfo.toString());
		}
	}

	@Override
	public String toString() {
		// Appends &key=value pairs to the parent's string, e.g.
		// "&first=1&regChannel=...&nick_name=...".
		StringBuilder msg = new StringBuilder();
		msg.append("&first=" + first);
		msg.append("&regChannel=" + regChannel);
		msg.append("&pf=" + pf);
		msg.append("&pfKey=" + pfKey);
		msg.append("&nick_name=" + nickName);
		return super.toString() + msg.toString();
	}
}
