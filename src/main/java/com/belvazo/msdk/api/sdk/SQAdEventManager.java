/*
 * Reports ad-attribution events to callback servers as signed HTTP GET requests: app activation,
 * user registration and payment. Each method reads device and channel values from MultiSDKUtils,
 * takes a channel id from the refer string, and signs the request with an MD5 over its key=value
 * pairs plus GDTEventManager.mSecretKey. Every request and response is logged through
 * GDTEventManager.sendLog. Registration and payment only run when GDTEventManager.canLog() allows.
 * They first ask the server, and only a reply with is_callback 1 forwards the event to
 * GDTEventManager.logAction.
 */
package com.belvazo.msdk.api.sdk;

import android.content.Context;

import com.belvazo.afinal.FinalHttp;
import com.belvazo.afinal.http.AjaxCallBack;
import com.belvazo.afinal.http.AjaxParams;
import com.belvazo.msdk.api.MultiSDKUtils;
import com.ralrotia.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class SQAdEventManager {
	private Context mContext;
	/**
	 * Created by the first getInstance call; the Context given then is kept for all later calls.
	 */
	private static SQAdEventManager sInstance;
	private static final String URL_INIT_GDT_PARAM = "https://vt.api.gamesdk.example/gdt/getCbkLimitState/";
	/** The ad-callback servers the reports go to. */
	public static String ATJ_HOST = "https://atj.api.gamesdk.example";
	/**
	 * Host for the payment check; ATJ_HOST serves activation and registration. Both fields are
	 * public and non-final, so other code can reassign them before a request is built.
	 */
	public static String VT_HOST = "https://vt.api.gamesdk.example";

	/**
	 * Later calls return the existing instance and ignore their context argument.
	 */
	public static SQAdEventManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new SQAdEventManager(context);
		}
		return sInstance;
	}

	private SQAdEventManager(Context context) {
		mContext = context;
	}

	/**
	 * Sends the activation report without consulting canLog, and unlike the other two reports it
	 * includes the IMEI.
	 */
	public void uploadActiveLog() {
		String imei = MultiSDKUtils.getIMEI(mContext);
		String gid = MultiSDKUtils.getGID(mContext);
		String pid = MultiSDKUtils.getPID(mContext);
		String refer = MultiSDKUtils.getRefer(mContext);
		// The refer string is split on underscores, and cid is the third segment only when there
		// are at least four. For example "a_b_123_d" gives cid "123", while "a_b_123" keeps "0".
		String[] referArr = refer.split("_");
		String cid = "0";
		if (referArr.length >= 4) {
			cid = referArr[2];
		}
		String dev = MultiSDKUtils.getDevID(mContext);
		String time = (System.currentTimeMillis() / 1000) + "";
		// Pairs are concatenated in alphabetical key order with no separators, and the secret is
		// appended. The server must rebuild exactly this string, so adding or reordering a field
		// here breaks verification.
		StringBuilder sign = new StringBuilder();
		sign.append("cid=").append(cid).append("dev=").append(dev).append("gid=")
				.append(gid).append("imei=").append(imei).append("pid=")
				.append(pid).append("refer=").append(refer).append("time=")
				.append(time).append(GDTEventManager.mSecretKey);
		AjaxParams params = new AjaxParams();
		params.put("imei", imei);
		params.put("gid", gid);
		params.put("pid", pid);
		params.put("cid", cid);
		params.put("refer", refer);
		params.put("dev", dev);
		params.put("time", time);
		params.put("sign", Util.Md5(sign.toString()));
		FinalHttp fh = new FinalHttp();
		
		final String url = ATJ_HOST + "/gdt/activeCallback";
		
		GDTEventManager.sendLog("37广点通激活请求: " + url + ", " + params.getParams().toString());
		// The request is asynchronous, and the callbacks here only log the outcome.
		fh.get(url, params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				GDTEventManager.sendLog("37广点通激活响应: > " + url + "\n   " + Util.encodingtoStr((String) t));
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				GDTEventManager.sendLog("请求失败！ errorNo = " + errorNo + ", msg = " + strMsg);
			}
		});

	}

	/**
	 * 向服务器发送请求，判断是否上传用户注册信息到广点通
	 */
	public void checkUploadRegisterToGdt() {
		// Without canLog approval nothing is sent; only the log line in the else branch is
		// written.
		if (GDTEventManager.getInstance(mContext).canLog()) {
			String gid = MultiSDKUtils.getGID(mContext);
			String pid = MultiSDKUtils.getPID(mContext);
			String refer = MultiSDKUtils.getRefer(mContext);
			String uid = MultiSDKUtils.getUserid(mContext);
			String[] referArr = refer.split("_");
			String cid = "0";
			if (referArr.length >= 4) {
				cid = referArr[2];
			}
			String dev = MultiSDKUtils.getDevID(mContext);
			String time = (System.currentTimeMillis() / 1000) + "";
			StringBuilder sign = new StringBuilder();
			// The signed fields differ from the activation report: uid is included and imei is
			// not, still in alphabetical order.
			sign.append("cid=").append(cid).append("dev=").append(dev)
					.append("gid=").append(gid).append("pid=").append(pid)
					.append("refer=").append(refer).append("time=").append(time)
					.append("uid=").append(uid).append(GDTEventManager.mSecretKey);
			AjaxParams params = new AjaxParams();
			params.put("gid", gid);
			params.put("pid", pid);
			params.put("refer", refer);
			params.put("uid", uid);
			params.put("cid", cid);
			params.put("sign", Util.Md5(sign.toString()));
			params.put("time", time);
			params.put("dev", dev);
			FinalHttp fh = new FinalHttp();
			
			final String url = ATJ_HOST + "/gdt/rlogsCallbackCheck";
			GDTEventManager.sendLog("广点通控制注册请求: > " + url
					+ "\n    " + params.getParams().toString());
			fh.get(url, params, new AjaxCallBack<Object>() {

				@Override
				public void onSuccess(Object t) {
					try {
						String response = (String) t;
						GDTEventManager.sendLog("广点通控制注册响应: > " + url + "\n   " + Util.encodingtoStr(response));
						JSONObject jsonObject = new JSONObject(response);
						// A reply of state 1 with data.is_callback 1 triggers
						// logAction("REGISTER"). A missing state or data field throws
						// JSONException, which is caught below.
						if (jsonObject.getInt("state") == 1) {
							int isCallback = jsonObject.getJSONObject("data")
									.getInt("is_callback");
							if (isCallback == 1) {
								GDTEventManager.sendLog("该用户对于这个游戏是新用户，需要上传");
								GDTEventManager.sendLog("上报广点通注册事件");
								GDTEventManager.getInstance(mContext).logAction("REGISTER");
							} else {
								GDTEventManager.sendLog("该用户对于这个游戏是老用户，不需要上传");
							}
						} else {
							GDTEventManager.sendLog("请求失败！state != 1");
						}
					} catch (JSONException e) {
						GDTEventManager.sendLog("解析数据失败");
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					GDTEventManager.sendLog("请求失败！ errorNo = " + errorNo + ", msg = " + strMsg);
				}
			});
		} else {
			GDTEventManager.sendLog("没有广点通参数，不上报注册");
		}
	}
	
    /**
     * 向服务器请求，判断是否上传支付事件到广点通
     * @param price 支付金额
     * @param dealSeq 订单号
     */
    public void uploadPayDataToGdt(final float price, final String dealSeq) {
		if (GDTEventManager.getInstance(mContext).canLog()) {
			try {
				AjaxParams params = new AjaxParams();
				String gid = MultiSDKUtils.getGID(mContext);
				String pid = MultiSDKUtils.getPID(mContext);
				String refer = MultiSDKUtils.getRefer(mContext);
				String uid = MultiSDKUtils.getUserid(mContext);
				String dev = MultiSDKUtils.getDevID(mContext);
				String[] referArr = refer.split("_");
				String cid = "0";
				if (referArr.length >= 4) {
					cid = referArr[2];
				}
				String time = (System.currentTimeMillis() / 1000) + "";
				StringBuilder sign = new StringBuilder();
				// Only cid, gid, pid, refer, time and uid are signed; dev, moid and amount are
				// sent unsigned.
				sign.append("cid=").append(cid)
						.append("gid=").append(gid)
						.append("pid=").append(pid)
						.append("refer=").append(refer)
						.append("time=").append(time).append("uid=").append(uid)
						.append(GDTEventManager.mSecretKey);
				params.put("gid", gid);
				params.put("pid", pid);
				params.put("refer", refer);
				params.put("uid", uid);
				params.put("cid", cid);
				params.put("sign", Util.Md5(sign.toString()));
				params.put("time", time);
				params.put("moid", dealSeq);
				// The cast truncates the price, so 6.99 is sent as "6".
				params.put("amount", (int) price + "");
				params.put("dev", dev);
				FinalHttp fh = new FinalHttp();
				
			    final String url = VT_HOST + "/gdt/getCbkLimitState/";
				GDTEventManager.sendLog("广点通控制支付请求: > " + url
						+ "\n    " + params.getParams().toString());
				fh.get(url, params, new AjaxCallBack<Object>() {

					@Override
					public void onSuccess(Object t) {
						try {
							String response = (String) t;
							GDTEventManager.sendLog("广点通控制支付响应: > " + url + "\n   " + Util.encodingtoStr(response));
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.getInt("state") == 1) {
								JSONObject data = jsonObject.getJSONObject("data");
								int isCallback = data.getInt("is_callback");
								// optInt yields 0 when amount is absent. The reported value is the
								// server's amount times 100, not the local price, so amount 6
								// gives value 600.
								int amount = data.optInt("amount");
								if (isCallback == 1) {
									JSONObject paramJSON = new JSONObject();
									try {
										paramJSON.put("value", amount * 100);
									} catch (JSONException e) {
										e.printStackTrace();
									}
									GDTEventManager.getInstance(mContext).logAction("PURCHASE", paramJSON);
								}
							} else {
								GDTEventManager.sendLog("请求失败！state != 1");
							}
						} catch (JSONException e) {
							GDTEventManager.sendLog("解析数据失败");
							e.printStackTrace();
						}
					}

					// 请求错误的回调方法
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						GDTEventManager.sendLog("请求失败！ errorNo = " + errorNo + ", msg = " + strMsg);
					}
				});
			} catch (Exception e) {
				GDTEventManager.sendLog("请求控制参数出错！");
				e.printStackTrace();
			}
		} else {
			GDTEventManager.sendLog("没有广点通参数，不上报支付事件");
		}
    }
}
