package com.ralrotia.otherlogin;

import android.os.Bundle;

import com.ralrotia.core.BelvaZoManager;
import com.ralrotia.core.IConfig;
import com.ralrotia.utils.Util;

import chatapp.ChatAppSignIn;

/**
 * 微信登录: asks the chat app for an auth code; the account server swaps it for the account.
 * 210 when the chat app is not installed.
 */
public class WXOtherLogin {
	private static WXOtherLogin instance;

	public static synchronized WXOtherLogin getInstance() {
		if (instance == null) {
			instance = new WXOtherLogin();
		}
		return instance;
	}

	public void WeChatLogin(final otherLoginCallback callback) {
		// The package is checked before any call; when it is missing, 210 is reported and no
		// authorization starts.
		if (!Util.checkAppInstalled(BelvaZoManager.sqContext, "com.tencent.mm")) {
			callback.onFailture(210, "未安装微信客户端");
			return;
		}
		final String appId = IConfig.wxAppId;
		ChatAppSignIn.authorize(appId, new ChatAppSignIn.Callback() {
			@Override
			public void onCode(String code) {
				Bundle bundle = new Bundle();
				bundle.putString("appid", appId);
				// This code is single-use and not an account token; the account server exchanges
				// it.
				bundle.putString("code", code);
				callback.onSuccess(bundle);
			}

			@Override
			public void onError(int code, String msg) {
				// The chat app's own code and message are passed on unchanged.
				callback.onFailture(code, msg);
			}
		});
	}
}
