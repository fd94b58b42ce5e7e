/*
 * Signs the user in with the QQ SDK and reports to an otherLoginCallback: the SDK reply as a
 * Bundle on success, the SDK's error code and message on error, and -2 when the user cancels.
 */
package com.ralrotia.otherlogin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.ralrotia.core.IConfig;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * QQ登录 through the QQ sign-in: hands back "code" = the sign-in's JSON text (access_token,
 * openid) and "appid".
 */
public class QQOtherLogin {
	private static QQOtherLogin instance;

	public static synchronized QQOtherLogin getInstance() {
		if (instance == null) {
			instance = new QQOtherLogin();
		}
		return instance;
	}

	public void qqLogin(Context context, final otherLoginCallback callback) {
		final String appId = IConfig.qqAppId;
		// The context must be an Activity, or this cast throws ClassCastException.
		Tencent.createInstance(appId, context).login((Activity) context, "all", new IUiListener() {
			@Override
			public void onComplete(Object response) {
				Bundle bundle = new Bundle();
				// A null response becomes the text "null" through String.valueOf.
				bundle.putString("code", String.valueOf(response));
				bundle.putString("appid", appId);
				callback.onSuccess(bundle);
			}

			@Override
			public void onError(UiError error) {
				callback.onFailture(error.errorCode, error.errorMessage);
			}

			@Override
			public void onCancel() {
				callback.onFailture(-2, "取消QQ登录");
			}
		});
	}
}
