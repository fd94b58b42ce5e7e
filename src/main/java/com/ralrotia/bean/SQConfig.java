/*
 * Building the object starts the init: the constructor issues the request without a loading
 * dialog. On state 1, every key of data is stored as text through Util, a few keys are copied into
 * IConfig's statics, tracking is started and switched on or off, and the listener gets an empty
 * bundle. Each failure reports code 203: a server state other than 1, a request error, or any
 * exception.
 */
package com.ralrotia.bean;

import android.content.Context;
import android.os.Bundle;

import com.belvazo.data.track.SqTrackActionManager;
import com.ralrotia.core.IConfig;
import com.ralrotia.core.RequestCallBack;
import com.ralrotia.core.RequestManager;
import com.ralrotia.core.SQResultListener;
import com.ralrotia.utils.Util;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * SDK init: fetches the game's SDK config from the server, keeps it (settings read through Util,
 * FloatWindowUtil and IConfig), starts event tracking as its "track_enable" says and reports the
 * init to the listener.
 */
public class SQConfig {

	public SQConfig(final Context context, final SQResultListener listener) {
		new RequestManager(context).initRequest(new RequestCallBack() {
			@Override
			public void onRequestSuccess(String content) {
				try {
					JSONObject json = new JSONObject(content);
					if (json.getInt("state") != 1) {
						listener.onFailture(203, json.optString("msg"));
						return;
					}
					JSONObject data = json.getJSONObject("data");
					for (Iterator<String> keys = data.keys(); keys.hasNext();) {
						String key = keys.next();
						// Each value is stored under its own key, which is how the FloatWindowUtil
						// switches and the help url later find it.
						Util.putString(context, key, data.getString(key));
					}
					// The current value is the fallback, so a key missing from the reply leaves
					// the default in place; with no "qq_button", isShowQqBt stays "1".
					IConfig.isShowQqBt = data.optString("qq_button", IConfig.isShowQqBt);
					IConfig.isShowWxBt = data.optString("wx_button", IConfig.isShowWxBt);
					IConfig.qqAppId = data.optString("qq_appid", IConfig.qqAppId);
					IConfig.wxAppId = data.optString("wx_appid", IConfig.wxAppId);
					IConfig.autoTitle = data.optString("auto_title", IConfig.autoTitle);
					IConfig.autoMsg = data.optString("auto_msg", IConfig.autoMsg);
					IConfig.autoSuccess = data.optString("auto_success", IConfig.autoSuccess);
					SqTrackActionManager.getInstance().init(context);
					// Only the exact text "1" turns tracking on; "true", "0" or a missing key all
					// leave it off.
					SqTrackActionManager.getInstance().setEnable("1".equals(data.optString("track_enable")));
					listener.onSuccess(new Bundle());
				} catch (Exception e) {
					// Keys already stored before the exception stay stored.
					listener.onFailture(203, "初始化失败");
				}
			}

			@Override
			public void onRequestError(String msg) {
				listener.onFailture(203, msg);
			}
		}, false);
	}
}
