package com.ralrotia.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.belvazo.base.BaseRequestManager;
import com.belvazo.common.dialog.LoadingDialog;
import com.belvazo.common.util.LogUtil;
import com.belvazo.common.util.SqSdkHttpUtil;
import com.ralrotia.utils.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * Requests to the account server (INewUrl.HOST): each posts its parameters with the signed common
 * ones and hands the reply {state, msg, data} back as text. showLoading shows a loading dialog
 * while the request runs.
 */
public class RequestManager extends BaseRequestManager {

	public RequestManager(Context context) {
		super(context);
	}

	private void post(String path, Map<String, String> params, final RequestCallBack callBack, boolean showLoading) {
		// The dialog needs an Activity; with any other context the request runs without one.
		final LoadingDialog loading = showLoading && mContext instanceof Activity ? new LoadingDialog(mContext) : null;
		if (loading != null) {
			loading.show();
		}
		final String url = INewUrl.HOST + path;
		// getCommonParams adds the signed common parameters to the ones given.
		Map<String, String> all = getCommonParams(params);
		LogUtil.d("request: > " + url + " " + all);
		SqSdkHttpUtil.getInstance(mContext).post(url, all, new RequestCallBack() {
			@Override
			public void onRequestSuccess(String content) {
				// Dismissed before the caller's callback runs, on success and on error alike.
				if (loading != null) {
					loading.dismiss();
				}
				callBack.onRequestSuccess(content);
			}

			@Override
			public void onRequestError(String msg) {
				if (loading != null) {
					loading.dismiss();
				}
				callBack.onRequestError(msg);
			}
		});
	}

	/**
	 * Takes keys and values in turn: map("a", "1", "b", "2") gives {a=1, b=2}. An odd count throws
	 * ArrayIndexOutOfBoundsException at the last key, and a repeated key keeps its last value.
	 */
	private static Map<String, String> map(String... keyValues) {
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < keyValues.length; i += 2) {
			map.put(keyValues[i], keyValues[i + 1]);
		}
		return map;
	}

	/** SDK config of the game */
	public void initRequest(RequestCallBack callBack, boolean showLoading) {
		post("/sdk/init", map(), callBack, showLoading);
	}

	public void loginRequest(String account, String pwd, RequestCallBack callBack, boolean showLoading) {
		post("/sdk/login", map("uname", account, "pwd", pwd), callBack, showLoading);
	}

	/** 一键注册: the server makes the account and its password */
	public void autoRegRequest(RequestCallBack callBack, boolean showLoading) {
		post("/sdk/reg", map(), callBack, showLoading);
	}

	/** type "qq" | "weixin" | "weibo"; params: openid, access_token, appid, code, refresh_token */
	public void otherLoginRequest(String type, HashMap<String, String> params, RequestCallBack callBack, boolean showLoading) {
		// Copies params so the caller's map is left unchanged. A "type" already in params is
		// replaced.
		Map<String, String> all = new HashMap<String, String>(params);
		all.put("type", type);
		post("/sdk/oauth", all, callBack, showLoading);
	}

	/** 防沉迷 config of the user */
	public void userConfigRequest(String token, RequestCallBack callBack) {
		// Never shows a loading dialog.
		post("/sdk/user_config", map("token", token), callBack, false);
	}

	/** Articles of type "xw" (news) or "gl" (strategy), one page */
	public void getListOfArtsRequest(String type, int page, int pageSize, RequestCallBack callBack, boolean showLoading) {
		// page and size go as decimal text.
		post("/sdk/arts", map("type", type, "page", "" + page, "size", "" + pageSize), callBack, showLoading);
	}

	public void getListOfGiftsRequest(int page, int pageSize, RequestCallBack callBack, boolean showLoading) {
		post("/sdk/gifts", map("page", "" + page, "size", "" + pageSize), callBack, showLoading);
	}

	public void getServiceInfoRequest(RequestCallBack callBack, boolean showLoading) {
		post("/sdk/service", map(), callBack, showLoading);
	}

	public void getGiftCardRequest(String resid, RequestCallBack callBack, boolean showLoading) {
		// The token is read from the stored login rather than passed in.
		post("/sdk/gift_card", map("token", Util.getToken(mContext), "resid", resid), callBack, showLoading);
	}

	/** Adds the signed common parameters of the pay page, with uid and moid, to the bundle. */
	public static Bundle addCommonParamsOfPay(Context context, Bundle bundle, String uid, String moid) {
		// A new RequestManager is made only to build the parameters; nothing is sent. Keys already
		// in the bundle under the same name are replaced.
		Map<String, String> params = new RequestManager(context).getCommonParams(map("uid", uid, "moid", moid));
		for (Map.Entry<String, String> e : params.entrySet()) {
			bundle.putString(e.getKey(), e.getValue());
		}
		return bundle;
	}
}
