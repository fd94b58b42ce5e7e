/*
 * Runs an SDK's login and payment flows for the host activity. The constructor must run first: it
 * stores the context in the static sqContext field that every other method reads, and it saves the
 * app key. login() picks one of three paths: automatic login with saved credentials, automatic
 * OAuth login, or the login dialog. An automatic login shows a full-screen popup, waits for the
 * server reply, saves the user fields through Util, and reports to the caller through read(); on
 * any failure it falls back to the login dialog. outPay() turns order and user data into a query
 * URL shown in a web dialog, and the float methods start or stop a service.
 */
package com.ralrotia.core;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belvazo.data.track.SqTrackAction;
import com.belvazo.data.track.SqTrackActionManager;
import com.ralrotia.bean.SQConfig;
import com.ralrotia.bean.UserInfo;
import com.ralrotia.floatView.FloatWindowManager;
import com.ralrotia.floatView.FloatWindowService;
import com.ralrotia.floatView.FloatWindowUtil;
import com.ralrotia.utils.AccountTools;
import com.ralrotia.utils.CutoutUtil;
import com.belvazo.common.util.LogUtil;
import com.ralrotia.utils.LoginInfoUtil;
import com.ralrotia.utils.PersonalUtil;
import com.ralrotia.utils.Util;
import com.ralrotia.utils.ViewController;
import com.belvazo.msdk.utils.ZipString;
import com.ralrotia.views.LoginDialog;
import com.ralrotia.views.PayWebDialog;

import java.util.HashMap;

import org.json.JSONObject;

public class BelvaZoManager implements IError{

	public static boolean sqFloatStatus=true;//浮动球当前状态
	public static boolean sqDialogStatus=true;//dialog当前状态
	/**
	 * Static and shared by every instance, so the last constructor or setCurrentContext call wins.
	 * login() and hasCutout() cast it to Activity, so it must be one.
	 */
	public static Context sqContext;
	private SQConfig config=null;
	/**
	 * When true, login() skips the saved-password path even if credentials exist. The login
	 * dialog's dismiss listener resets it to false.
	 */
	public static boolean isFromFloat=false;
	public static boolean isShowLogin = false;
	public static boolean isShowPay = false;
	public static boolean isShowCustomerServicePopWindow = false;
	public static boolean isShowCustomerPhoneView = false;
	/**
	 * payListener is assigned only by pay(); outPay() called directly leaves it untouched.
	 */
	public static SQResultListener switchAccountListener,back2GameLoginListener,payListener;
	public static SQScreenshotListener mScreenshotListener;//截屏监听
	public static boolean mmInit = false;
	/**
	 * Set on each outPay() call: true only when the stored pay code equals "1".
	 */
	public static boolean isFromCutPay=false;//是否是从剪贴板充值而来
	public static boolean hasCutout = false;//当前设备是否是刘海屏

	private LoginDialog dialog;
	private PopupWindow changeAccountPop;
	private ProgressBar loading;
	private Button changeAccountBtn;
	private TextView accountTextView, loginStateText;
	private Drawable drawable;
	/**
	 * Combined with popDismissThreshold, this keeps the automatic-login popup visible for at least
	 * three seconds, even when the server answers sooner.
	 */
	private long popShowTime;//换账号pop显示的时间
	private long popDismissThreshold = 3 * 1000;//pop最短滞留时间 3秒
	/**
	 * Set when the user taps change-account on the popup. Any automatic-login result that arrives
	 * later is then ignored, because the login dialog is already open.
	 */
	private boolean isChangeAccount = false;//换账号是否有点击换账号？

	/**
	 * hasCutout() casts the context to Activity, so passing an application context throws
	 * ClassCastException here.
	 */
	public BelvaZoManager(Context context, String appKey,SQResultListener listener) 
	{
		BelvaZoManager.sqContext=context;
		Util.setAppKey(context, appKey);
		if(config==null)
			config=new SQConfig(context,listener);
		hasCutout();
	}

	/**
	 * 属性：切换或者注销账号的监听器
	 * @param scListener
	 */
	public void setSwitchAccountListener(SQResultListener scListener)
	{
		switchAccountListener=scListener;
	}

	/**
	 * 属性：返回游戏登录的监听器
	 * @param scListener
	 */
	public void setBackToGameLoginListener(SQResultListener scListener)
	{
		back2GameLoginListener=scListener;
	}
	
	/**
	 * 属性：截屏后的监听
	 * @param shotListener
	 */
	public void setScreenshotListener(SQScreenshotListener shotListener){
		mScreenshotListener=shotListener;
	}

	/**
	 * 设置登录界面的上下文
	 * @param context
	 */
	public void setCurrentContext(Context context){
		BelvaZoManager.sqContext=context;
	}

	/**
	 * 切换账号
	 */
	public void changeAccount(SQResultListener sQListener){
		// When skipping is configured, the listener gets an empty Bundle at once and no UI is
		// shown.
		if(Util.isSkipSQChangeAccountLogin(sqContext)){//是否跳过原生登录
			sQListener.onSuccess(new Bundle());
		}else{
			// Forcing login type "sq" makes a later login() call open the dialog rather than try
			// an OAuth automatic login.
			Util.setLoginType(sqContext, "sq");
			showSQLoginView(sQListener);
		}
	}

	/**
	 * 登出账号时的登录界面
	 * @param sQListener
	 */
	public void showSQLoginView(final SQResultListener sQListener){
		// A dialog that is already showing is reused. Otherwise a new one is built with the
		// current listener. The dismiss listener is set again on every call, which replaces the
		// previous one.
		if (dialog == null || !dialog.isShowing())
			dialog=new LoginDialog(sqContext,sQListener,this);
		if (!dialog.isShowing()) {
			dialog.show();
			isShowLogin = true;
		}
		//关闭后恢复状态
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				isFromFloat=false;
				isShowLogin = false;
			}
		});
	}

	/**
	 * 启动登录界面
	 * @param sQListener
	 */
	public void login(final SQResultListener sQListener) {
		// A null listener returns silently. A missing app key is reported as failure 204 only when
		// a listener exists.
		if (sQListener == null || Util.getAppKey(sqContext) == null) {
			if (sQListener != null)
				sQListener.onFailture(204,"必要参数不能为空");
			return;
		}
		// Without the INTERNET permission only a toast appears, and the listener is never called.
		if (sqContext.checkCallingOrSelfPermission(Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
			ViewController.showToast(sqContext, "请添加网络访问权限");
			return;
		}
		// The popup and its three views are inflated once and cached in fields.
		// Util.getIsSpecialSDK chooses which of the two layouts is used.
		if (changeAccountPop == null) {
			LayoutInflater layoutInflater=(LayoutInflater)sqContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View parentView = layoutInflater.inflate(Util.getIdByName(Util.getIsSpecialSDK(sqContext)?"sy37_account_change_simple":"sy37_account_change", "layout", sqContext), null);
			changeAccountPop = new PopupWindow(parentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
			changeAccountBtn = parentView.findViewById(Util.getIdByName("btn_changeAccount", "id", sqContext));
			accountTextView = parentView.findViewById(Util.getIdByName("text_account", "id", sqContext));
			loginStateText = parentView.findViewById(Util.getIdByName("textView2", "id", sqContext));
			changeAccountPop.setContentView(parentView);
			changeAccountPop.setOutsideTouchable(false);
		}
		// The click handler is rebound on every login() call so that it captures the newest
		// listener.
		if (changeAccountBtn != null) {
			changeAccountBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SqTrackActionManager.getInstance().trackAction(SqTrackAction.CLICK_CHANGE_ACCOUNT_IN_AUTO_LOGIN_VIEW);
					isChangeAccount = true;
					changeAccountPop.dismiss();
					showSQLoginView(sQListener);
				}
			});
		}
		// A stored alias takes priority for both the popup text and the login request. The
		// username is used only when the alias is empty.
		String account ="";
		if (TextUtils.isEmpty(Util.getAccountAlias(sqContext)))
			account = Util.getUsername(sqContext);
		else
			account = Util.getAccountAlias(sqContext);
		String password = ZipString.zipString2Json(Util.getPassword(sqContext));
		// Saved-password login needs a non-empty account and password and isFromFloat false.
		// Otherwise any stored login type other than "sq" tries OAuth. For example, type "qq" with
		// an empty password shows the QQ label and calls oauthLogin; type "sq" opens the dialog.
		if ("".equals(account) || "".equals(password) || isFromFloat) {
			if(!"sq".equals(Util.getLoginType(sqContext))){
				// If the popup is already showing, nothing happens, so repeated login() calls do
				// not start a second request.
				if(changeAccountPop!=null && !changeAccountPop.isShowing()){
					accountTextView.setText(Util.getOauthNickName(sqContext));
					if("qq".equals(Util.getLoginType(sqContext))){
						loginStateText.setText("QQ帐号登录中...");
					}else if("weixin".equals(Util.getLoginType(sqContext))){
						loginStateText.setText("微信帐号登录中...");
					}else if("weibo".equals(Util.getLoginType(sqContext))){
						loginStateText.setText("微博帐号登录中...");
					}
					// The request starts before the popup is shown. isChangeAccount is cleared so
					// that this attempt's result can be delivered.
					oauthLogin(sQListener);
					isChangeAccount = false;
					SqTrackActionManager.getInstance().trackAction(SqTrackAction.SHOW_AUTO_LOGIN_VIEW);
					// The popup is anchored to the first child of the activity's content frame,
					// which must exist when this runs.
					changeAccountPop.showAtLocation(getRootView((Activity)sqContext),Gravity.CENTER, 0, 0);
					popShowTime = System.currentTimeMillis();
				}
			}else{
				showSQLoginView(sQListener);
			}
		} else {
			// Saved-credential path; it shows the same popup but with the account name and a
			// generic in-progress label.
			if(changeAccountPop!=null && !changeAccountPop.isShowing()){
				accountTextView.setText(account);
				loginStateText.setText("正在登录中...");
				autoLogin(account,password,sQListener);
				isChangeAccount = false;
				SqTrackActionManager.getInstance().trackAction(SqTrackAction.SHOW_AUTO_LOGIN_VIEW);
				changeAccountPop.showAtLocation(getRootView((Activity)sqContext),Gravity.CENTER, 0, 0);
				popShowTime = System.currentTimeMillis();
			}
		}
	}

	private void autoLogin(final String account,final String password, final SQResultListener sQListener){
		// Empty values only produce a toast; the listener is not called, so the caller gets no
		// result.
		if("".equals(account) || "".equals(password)){
			ViewController.showToast(sqContext, "请输入正确的帐号和密码。");
			return;
		}
		RequestManager requestManager=new RequestManager(sqContext);
		requestManager.loginRequest(account, password,new RequestCallBack() {
			
			@Override
			public void onRequestSuccess(final String content) {
				// Enforces the minimum display time. For example, a reply 1200 ms after the popup
				// appeared is held for 1800 ms more. The change-account flag is checked only after
				// that wait, so a tap during it discards the result.
				if (changeAccountPop != null && changeAccountPop.isShowing()) {
					long lastShowTime = System.currentTimeMillis() - popShowTime;
					if (lastShowTime < popDismissThreshold) {
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							@Override
							public void run() {
								changeAccountPop.dismiss();
								if (!isChangeAccount) {
									handleAutoLoginData(content, sQListener, password);
								}
							}
						}, popDismissThreshold - lastShowTime);
					} else {
						changeAccountPop.dismiss();
						if (!isChangeAccount)
							handleAutoLoginData(content, sQListener, password);
					}
				} else if (!isChangeAccount) {//自动登录弹窗已被返回键关闭
					handleAutoLoginData(content, sQListener, password);
				}
			}
			
			@Override
			public void onRequestError(String errorMsg) {
				autoLoginError(errorMsg, sQListener);
			}
		},false);
	}

	/**
	 * State 1 means success. Any missing required key (uid, uname, token, bp, bm, nurl) or
	 * unparsable body throws. The catch block turns that into a generic error and reopens the
	 * login dialog.
	 */
	private void handleAutoLoginData(String content, SQResultListener listener, String password) {
		try {
			JSONObject objectResponse = new JSONObject(content);
			int code = objectResponse.getInt("state");
			if (code == 1) {
				JSONObject objectData = objectResponse.getJSONObject("data");
				Util.setUserid(sqContext, objectData.getString("uid"));
				Util.setUsername(sqContext, objectData.getString("uname"));
				Util.setToken(sqContext, objectData.getString("token"));
				// The plain password received as a parameter is re-encoded with ZipString before
				// it is saved.
				Util.setPassword(sqContext, ZipString.json2ZipString(password));
				Util.setUserBindPhone(sqContext, objectData.getString("bp"));
				Util.setUserBindEmail(sqContext, objectData.getString("bm"));

				LogUtil.e("自动登录");

				// The keys red, window and auth are optional and are passed to LoginInfoUtil only
				// when present.
				if (objectData.has("red")) {
					LoginInfoUtil.checkTimeToPopwindow(objectData.getString("red"), sqContext);
				}
				if (objectData.has("window")) {
					LoginInfoUtil.checkUrlToPopwindow(objectData.getString("window"), sqContext);
				}
				if (objectData.has("auth")) {//赋值实名校验
					LoginInfoUtil.checkPersonalName(objectData.getString("auth"), sqContext);
				}else{//当前账号没有设置实名校验，要清空实名校验的数据
					PersonalUtil.setPersonalCode(sqContext, "");
					PersonalUtil.setPersonalUrl(sqContext, "");
					PersonalUtil.setPersonalDurl(sqContext, "");
					PersonalUtil.setPersonalPayCode(sqContext, "");
				}
				String nurl = objectData.getString("nurl");
				// A missing beta key or a JSON null both leave beta as null in the result bundle.
				String beta = null;
				if(!objectData.isNull("beta")){
					beta = objectData.getJSONObject("beta").toString();
				}
				//自动登录将登录信息 存放在file
				UserInfo userInfo = new UserInfo();
				userInfo.setUname(Util.getUsername(sqContext));
				userInfo.setUpwd(Util.getPassword(sqContext));
				AccountTools.setAccountToFile(sqContext, userInfo);

				Bundle bundle = new Bundle();
				bundle.putString("nurl", nurl);
				bundle.putString("beta", beta);
				// read() adds userid, username and token to this bundle and then calls onSuccess.
				read(listener, bundle);
			}else{
				autoLoginError(objectResponse.getString("msg"),listener);
			}
		} catch (Exception e) {
			e.printStackTrace();
			autoLoginError("自动登录异常，请重新登录",listener);
		}
	}

	/**
	 * Uses the OAuth values saved by an earlier login. appid and code are sent empty, and the
	 * stored login type names the provider.
	 */
	private void oauthLogin(final SQResultListener listener){
		RequestManager requestManager = new RequestManager(sqContext);

		HashMap<String,String> params = new HashMap<String, String>();
		params.put("openid",Util.getOauthOpenID(sqContext));
		params.put("access_token",Util.getOauthAccessToken(sqContext));
		params.put("appid","");
		params.put("code","");
		params.put("refresh_token",Util.getOauthRefreshToken(sqContext));
		requestManager.otherLoginRequest(Util.getLoginType(sqContext), params, new RequestCallBack() {

			@Override
			public void onRequestSuccess(final String content) {
				// Uses the same three-second minimum display rule and the same change-account
				// check as the password path.
				if (changeAccountPop != null && changeAccountPop.isShowing()) {
					long lastShowTime = System.currentTimeMillis() - popShowTime;
					if (lastShowTime < popDismissThreshold) {
						new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							@Override
							public void run() {
								changeAccountPop.dismiss();
								if (!isChangeAccount) {
									handleAutoOtherLoginData(content, listener);
								}
							}
						}, popDismissThreshold - lastShowTime);
					} else {
						changeAccountPop.dismiss();
						if (!isChangeAccount)
							handleAutoOtherLoginData(content, listener);
					}
				} else if (!isChangeAccount) {//自动登录弹窗已被返回键关闭
					handleAutoOtherLoginData(content, listener);
				}
			}

			@Override
			public void onRequestError(String errorMsg) {
				autoLoginError(errorMsg, listener);
			}
		},false);
	}

	/**
	 * Same parsing as handleAutoLoginData, but it saves no password and writes no account file. It
	 * also stores the OAuth nickname when oauthinfo is present.
	 */
	private void handleAutoOtherLoginData(String content, SQResultListener listener){
		try {
			JSONObject objectResponse = new JSONObject(content);
			int code = objectResponse.getInt("state");
			if (code == 1) {
				JSONObject objectData = objectResponse.getJSONObject("data");
				Util.setUserid(sqContext, objectData.getString("uid"));
				Util.setUsername(sqContext, objectData.getString("uname"));
				Util.setToken(sqContext, objectData.getString("token"));
				Util.setUserBindPhone(sqContext, objectData.getString("bp"));
				Util.setUserBindEmail(sqContext, objectData.getString("bm"));

				LogUtil.e("自动登录");

				if(objectData.has("red")) {
					LoginInfoUtil.checkTimeToPopwindow(objectData.getString("red"), sqContext);
				}
				if (objectData.has("window")){
					LoginInfoUtil.checkUrlToPopwindow(objectData.getString("window"), sqContext);
				}
				if (objectData.has("auth")){//赋值实名校验
					LoginInfoUtil.checkPersonalName(objectData.getString("auth"),sqContext);
				}else{//当前账号没有设置实名校验，要清空实名校验的数据
					PersonalUtil.setPersonalCode(sqContext, "");
					PersonalUtil.setPersonalUrl(sqContext, "");
					PersonalUtil.setPersonalDurl(sqContext, "");
					PersonalUtil.setPersonalPayCode(sqContext, "");
				}
				if (objectData.has("oauthinfo"))
					LoginInfoUtil.setOauthNickName(objectData.getString("oauthinfo"),sqContext);

				String nurl = objectData.getString("nurl");
				String beta = null;
				if(!objectData.isNull("beta")){
					beta = objectData.getJSONObject("beta").toString();
				}
				Bundle bundle = new Bundle();
				bundle.putString("nurl", nurl);
				bundle.putString("beta", beta);
				read(listener, bundle);
			}else{
				autoLoginError(objectResponse.getString("msg"),listener);
			}
		} catch (Exception e) {
			e.printStackTrace();
			autoLoginError("自动登录异常，请重新登录",listener);
		}
	}

	/**
	 * If the user already tapped change-account, the login dialog is open, so nothing more is
	 * done. Otherwise the popup is closed, the message is shown, and the dialog opens.
	 */
	private void autoLoginError(String msg, final SQResultListener listener) {
		if (isChangeAccount) return;//换帐号后登录框已打开
		if (changeAccountPop != null && changeAccountPop.isShowing()) {
			changeAccountPop.dismiss();
		}
		ViewController.showToast(sqContext, msg);
		showSQLoginView(listener);
	}

	/**
	 * Returns the first child of the activity's content frame, used as the anchor view for the
	 * popup.
	 */
	private static View getRootView(Activity context){
		return ((ViewGroup)context.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * 返回用户信息（userid、username、token）
	 * @param listener
	 * @param bundle
	 */
	public void read(SQResultListener listener, Bundle bundle) {
		String userId=Util.getUserid(sqContext);
		String userName=Util.getUsername(sqContext);
		String token=Util.getToken(sqContext);
		// An empty saved token is reported as failure 201 and returns before anything is added to
		// the bundle.
		if (token.equals("")) {
			if (listener!=null) 
				listener.onFailture(201,"No User Logined");
			return;
		}

		// With a null bundle, nothing is reported even though a user is logged in.
		if (listener!=null && bundle!=null) {
			bundle.putString("userid", userId);
			bundle.putString("username", userName);
			bundle.putString("token", token);
			SqTrackActionManager.getInstance().trackAction(SqTrackAction.AUTO_LOGIN_SUCCESS);
			listener.onSuccess(bundle);
		}
	}

	/**
	 * 移除并隐藏浮动球
	 */
	public void logout() {
		// Removes the float view and stops its service. Any exception is printed and swallowed, so
		// logout() never throws.
		try {
			new FloatWindowManager(BelvaZoManager.sqContext).removeFloatView(sqContext);
			hideFloat(sqContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/** 支付接口，参数依次传给 outPay
	 * @param context			上下文
	 * @param dsid				区服ID
	 * @param drid				角色id
	 * @param drname			角色名
	 * @param drlevel			角色等级
	 * @param dradio			比例
	 * @param dext				扩展参数
	 * @param sQListener		支付回调
	 */

	public void pay(Context context, String doid, String dpt, String dcn, String dsid,
			String dext, String drid, String drname, int drlevel, float dmoney, int dradio, String moid,
			SQResultListener sQListener) {
		// Keeps the listener in the static payListener, then calls outPay with ig set to 1 and
		// urlType set to 0.
		payListener=sQListener;
		outPay(context, doid, dpt, dcn, dsid, dext, drid, drname, drlevel, dmoney, dradio, moid, 1, 0, sQListener);
	}

	/**
	 * 外部请求支付的公用接口
	 */
	public void outPay(Context context, String doid, String dpt, String dcn,String dsid,
			String dext, String drid,String drname, int drlevel,float dmoney, int dradio, String moid,
			int ig, int urlType, SQResultListener listener ) {
		// Failure 204 and the early return happen only when a listener is given. With a null
		// listener an empty server id is still sent.
		if (listener != null && "".equals(dsid)) {
			listener.onFailture(204,"区服ID不能为空");
			return;
		}
		Util.setChangeId(context, "");//清空changeId
		String payUrl = Util.getNewPayUrl(context);
		// urlType 1 uses the fixed INewUrl.PAY address; any other value uses the URL saved in
		// Util.
		if (urlType == 1)
			payUrl = INewUrl.PAY;
		LogUtil.d("payUrl: " + payUrl);
		String token = Util.getToken(context);
		// Like the server-id check, this early return needs a non-null listener.
		if ("".equals(token) && listener !=null) {
			listener.onFailture(201,"尚未登录，请登录");
			return;
		}
		String code = Util.getCodeOfPay(context);
		isFromCutPay="1".equals(code);//是否是从剪贴板充值跳过来的
		Bundle bundle = new Bundle();
		// Common pay parameters go in first, then each order field is added as a string. Numbers
		// use string concatenation; for example, dmoney 6.0f becomes "6.0" and drlevel 30 becomes
		// "30".
		bundle = RequestManager.addCommonParamsOfPay(context, bundle, Util.getUserid(context), moid);
		bundle.putString("doid", doid);
		bundle.putString("token", token);
		bundle.putString("dpt", dpt);
		bundle.putString("dcn", dcn);
		bundle.putString("dsid","" + dsid);
		bundle.putString("dext", dext);
		bundle.putString("drname", drname);
		bundle.putString("drid", drid);
		bundle.putString("drlevel", "" + drlevel);
		bundle.putString("dmoney", "" + dmoney);
		bundle.putString("dradio", "" + dradio);
		bundle.putString("uid", Util.getUserid(context));
		bundle.putString("uname", Util.getUsername(context));
		bundle.putString("moid", moid);
		bundle.putString("ig", ig + "");
		bundle.putString("os", 1 + "");
		bundle.putString("code", "" + code);
		bundle.putString("sversion", "3.5.8.2");
		bundle.putString("version", Util.getVersionName(context));
		// Sends 1 or 0 depending on whether the package named in the check is installed.
		bundle.putString("haswx",""+(Util.checkAppInstalled(context,"com.tencent.mm")?1:0));
		bundle.putString("pway", Util.getPayWay(context));
		// The separator depends on the base URL: a base that already contains "?" gets "&", and
		// any other base gets "?", before the encoded bundle is appended.
		String paymentUrl = payUrl + (payUrl.contains("?") ? "&" : "?") + Util.encodeUrl(bundle);
		LogUtil.e("code:" + code + "\npaymentUrl:" + paymentUrl);
		// The permission check runs after the URL is built, so an app without INTERNET still logs
		// the payment URL but never opens the dialog.
		if (context.checkCallingOrSelfPermission(Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
			ViewController.showToast(context, "请添加网络访问权限");
			return;
		}
		// A new dialog is built on each call, so the isShowing check below is always false for it.
		// Its dismiss listener clears isShowPay.
		final PayWebDialog dialog = new PayWebDialog(context,
				Util.getIdByName("ContentOverlay", "style", context.getPackageName(), context),
				paymentUrl, listener);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				isShowPay = false;
			}
		});
		if (!dialog.isShowing()){
			SqTrackActionManager.getInstance().trackAction(SqTrackAction.ENTER_PAY_VIEW);
			dialog.show();
			isShowPay = true;
			dialog.waitShow();
		}
	}

	/**
	 * 登录成功后，显示浮动球
	 * @param context
	 */
	public void loginSuccessFloat(Context context){
		// Because && binds tighter than ||, this reads as (special SDK and customer-service popup)
		// or any float entry enabled.
		if(Util.getIsSpecialSDK(context) && isShowCustomerServicePopWindow || isShowFloat(context)){
			// On API 23 and above, the overlay permission is required. Without it only a log line
			// and a toast appear.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (Settings.canDrawOverlays(context)) {
					showFloat(context);
				}else{
					Log.e("sqsdk_m", "悬浮球权限没有开启，无法显示悬浮球");
					Toast.makeText(context, "您的设备没有开启悬浮窗权限，请设置开启", Toast.LENGTH_SHORT).show();
				}
			}else{
				showFloat(context);
			}
		}
	}

	/**
	 * 彻底显示悬浮球
	 * @param context
	 */
	public void showFloat(Context context){
		// View type 2 selects the customer-service float; type 1 is the regular float and needs at
		// least one entry enabled.
		if(Util.getIsSpecialSDK(context) && isShowCustomerServicePopWindow){
			Intent intent=new Intent(context,FloatWindowService.class);
			intent.putExtra("float_view_type", 2);
			context.startService(intent);
		}else if (isShowFloat(context)){
			Intent intent=new Intent(context, FloatWindowService.class);
			intent.putExtra("float_view_type", 1);
			context.startService(intent);
		}
	}

	private boolean isShowFloat(Context context){
		//是否显示悬浮：任一入口开启即显示
		boolean isPopUser = FloatWindowUtil.getIsPopUser(context);//是否显示个人中心
		boolean isPopCard = FloatWindowUtil.getIsPopCard(context);
		boolean isPopBbs = FloatWindowUtil.getIsPopBbs(context);//是否显示论坛
		boolean isPopGl = FloatWindowUtil.getIsPopGl(context);//是否显示礼包
		boolean isPopHelp = FloatWindowUtil.getIsPopHelp(context);//是否显示帮助
		boolean isChange = FloatWindowUtil.getIsChangeAccount(context);//是否显示切换帐号
		boolean isScreenShot = FloatWindowUtil.getScreenShot(context);//是否显示截屏
		LogUtil.i(" isShowUser: "+isPopUser+" isShowCard: "+isPopCard+" isShowBbs: "+isPopBbs
				+" isShowGl: "+isPopGl+" isShowHelp: "+isPopHelp+" isShowChange: "+isChange+" screenShot: "+isScreenShot);
		// The float shows if any one of the seven stored switches is on; it stays hidden only when
		// all seven are off.
		return isPopUser || isPopCard || isPopBbs || isPopGl || isPopHelp || isChange || isScreenShot;
	}


	/**
	 * 隐藏浮动球
	 * @param context
	 */
	public void hideFloat(Context context) {
		// Stops the float service whichever view type started it.
		Intent intent = new Intent(context, FloatWindowService.class);
		context.stopService(intent);
	}

	/**
	 * 判断当前设备是否是刘海屏
	 */
	private void hasCutout() {
		// The cast means the stored context must be an Activity, or the constructor fails here.
		hasCutout = CutoutUtil.hasNotchScreen((Activity) sqContext);
		LogUtil.i("device has cutout " + hasCutout);
	}
}
