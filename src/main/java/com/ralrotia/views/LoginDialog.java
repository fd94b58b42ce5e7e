/*
 * Shows a login dialog with a tabbed panel and QQ and WeChat login buttons. onCreate applies the
 * theme and layout, then initParent, then init, which finds the views, wires the clicks and opens
 * the account tab. A third-party login runs in three steps: the platform callback, then
 * requestManager.otherLoginRequest, then handleLoginSuccess. handleLoginSuccess parses the server
 * reply, stores the user fields through Util, passes a Bundle to the listener and dismisses the
 * dialog. Back dismisses through dismissHandler and reports code 205. isOtherLogin is shared by
 * all login paths and blocks a second login while one is running.
 */
package com.ralrotia.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvazo.data.track.SqTrackAction;
import com.belvazo.data.track.SqTrackActionManager;
import com.ralrotia.core.IConfig;
import com.ralrotia.core.INewUrl;
import com.ralrotia.core.RequestCallBack;
import com.ralrotia.core.RequestManager;
import com.ralrotia.core.SQResultListener;
import com.ralrotia.core.BelvaZo;
import com.ralrotia.core.BelvaZoManager;
import com.ralrotia.otherlogin.QQOtherLogin;
import com.ralrotia.otherlogin.WXOtherLogin;
import com.ralrotia.otherlogin.otherLoginCallback;
import com.ralrotia.utils.AppUtils;
import com.ralrotia.utils.LoginInfoUtil;
import com.ralrotia.utils.PersonalUtil;
import com.ralrotia.utils.Util;
import com.ralrotia.utils.ViewController;
import com.ralrotia.widget.AbstractView;
import com.ralrotia.widget.ViewStrategy;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginDialog extends Dialog {
	private Context context;
	private ViewStrategy mStrategy;

	/**
	 * Only TAB_GAME, TAB_SERVICE and TAB_ACCOUNT are registered with mStrategy in init. The
	 * activities and help buttons open web pages instead of switching tabs.
	 */
	public static final int TAB_GAME = 1;
	public static final int TAB_ACTIVITIES = 2;
	public static final int TAB_SERVICE = 3;
	public static final int TAB_ACCOUNT = 4;
	public static final int TAB_HELP = 5;

	private RadioButton hotGame, activities, service;
	private ImageView account, help, qqLoginBt, weixinLoginBt;
	private FrameLayout content;
	private TextView sdkVersion;
	private RelativeLayout thirdLoginContainer;
	private View topbar;
	private View parentLayout, contentLayout;

	private RequestManager requestManager;

	/**
	 * listener receives every login result and cancel. It is also handed, with sqManager, to the
	 * AccountView built in getAbstractView.
	 */
	public LoginDialog(Context context, SQResultListener listener,
			BelvaZoManager sqManager) {
		super(context);
		this.context = context;
		this.listener = listener;
		this.sqManager = sqManager;
	}

	private SQResultListener listener;
	private BelvaZoManager sqManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView and before the view lookups in initParent and init, which
		// need the layout to exist.
		this.getContext().setTheme(
				Util.getIdByName("Mdialog", "style", context.getPackageName(),
						context));
		this.setContentView(Util.getIdByName("sy37_kefu_account", "layout",
				context.getPackageName(), context));
		initParent();
		init();
		// Login clicks use requestManager. It is created in onCreate, so it exists before any
		// button can be pressed.
		requestManager = new RequestManager(context);
		// Must run after init, because topbar and thirdLoginContainer are only found there. In
		// these builds the content is centred, and the tab bar and third-party row are hidden.
		if (Util.getIsSpecialSDK(context)
				|| Util.getIsLessFunctionSDK(context)) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			contentLayout.setLayoutParams(params);
			topbar.setVisibility(View.GONE);
			thirdLoginContainer.setVisibility(View.GONE);
		}
	}

	private void initParent() {
		parentLayout = LoginDialog.this.findViewById(Util.getIdByName("parentLayout",
				"id", context.getPackageName(), context));
		contentLayout = LoginDialog.this.findViewById(Util.getIdByName("contentLayout",
				"id", context.getPackageName(), context));//contentLayout 就是指内部可见的layout.
		// A Handler with no looper argument binds to the looper of the calling thread, here the UI
		// thread. Once contentLayout is visible, the parent's touch listener is removed, so the
		// reveal happens at most once.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (contentLayout.getVisibility() == View.GONE) {
					contentLayout.setVisibility(View.VISIBLE);
					parentLayout.setOnTouchListener(null);
				}
			}
		};
		// Returns false so the touch is not consumed. It only posts the reveal message.
		parentLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (contentLayout.getVisibility() == View.GONE) {
					handler.sendEmptyMessage(0);
				}
				return false;
			}
		});
		// Posts a reveal message at setup. If the layout starts with contentLayout set to GONE, it
		// becomes visible on the next looper pass, even without a touch.
		Message msg = new Message();
		msg.what = 0;
		handler.sendMessage(msg);
	}

	private void init() {
		sdkVersion = findViewById(Util.getIdByName("sdkVersion",
				"id", context.getPackageName(), context));
		sdkVersion.setText("v3.5.8.2");
		// The version label stays visible except in the special SDK build.
		if (Util.getIsSpecialSDK(context)) {
			sdkVersion.setVisibility(View.GONE);
		}
		topbar = findViewById(Util.getIdByName("bar", "id",
				context.getPackageName(), context));
		hotGame = findViewById(Util.getIdByName("hotGame", "id",
				context.getPackageName(), context));
		activities = findViewById(Util.getIdByName("activities",
				"id", context.getPackageName(), context));
		service = findViewById(Util.getIdByName("service", "id",
				context.getPackageName(), context));
		account = findViewById(Util.getIdByName("account", "id",
				context.getPackageName(), context));
		help = findViewById(Util.getIdByName("help", "id",
				context.getPackageName(), context));
		content = findViewById(Util.getIdByName("content", "id",
				context.getPackageName(), context));
		qqLoginBt = findViewById(Util.getIdByName(
				"sy37_qqloginbtn", "id", context.getPackageName(), context));
		weixinLoginBt = findViewById(Util.getIdByName(
				"sy37_weixinloginbtn", "id", context.getPackageName(), context));
		thirdLoginContainer = findViewById(Util
				.getIdByName("thirdLoginContainer", "id", context
						.getPackageName(), context));
		// Must follow the lookups of both buttons and the container, because it sets their
		// visibility.
		showAutoOtherLoginView();
		mStrategy = new ViewStrategy(context, content);
		mStrategy.addTab(TAB_GAME);
		mStrategy.addTab(TAB_SERVICE);
		mStrategy.addTab(TAB_ACCOUNT);
		hotGame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SqTrackActionManager.getInstance().trackAction(
						SqTrackAction.CLICK_SERVER_LIST);
				switchToTab(TAB_GAME);
			}
		});
		// Acts as a link, not a tab. It unchecks itself and rechecks the radio of the current tab,
		// so the selection does not move, then opens the forum page. On the account tab no radio
		// is rechecked, because account is an ImageView.
		activities.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activities.setChecked(false);
				int currentTab = mStrategy.getCurrentTab();
				switch (currentTab) {
				case TAB_GAME:
					hotGame.setChecked(true);
					break;
				case TAB_SERVICE:
					service.setChecked(true);
					break;
				}
				AppUtils.toSQWebUrl(getContext(), INewUrl.BBS, "论坛");
			}
		});
		service.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchToTab(TAB_SERVICE);
			}
		});
		account.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchToTab(TAB_ACCOUNT);
			}
		});
		help.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SqTrackActionManager.getInstance().trackAction(
						SqTrackAction.CLICK_HELP_MENU);
				// Restores the radio selection the same way as the activities click.
				activities.setChecked(false);
				int currentTab = mStrategy.getCurrentTab();
				switch (currentTab) {
				case TAB_GAME:
					hotGame.setChecked(true);
					break;
				case TAB_SERVICE:
					service.setChecked(true);
					break;
				}
				if (!TextUtils.isEmpty(INewUrl
						.getUrl_POP_HELP_URL(LoginDialog.this.context))) {
					AppUtils.toSQWebUrl(getContext(), INewUrl
							.getUrl_POP_HELP_URL(LoginDialog.this.context),
							"帮助");
				} else {
					// With no help URL, a toast appears only when not logged in. If the user is
					// logged in, the click does nothing more.
					if (!BelvaZo.isSQLoginSuccess) {
						ViewController.showToast(context,
								"尚未登录，请在登录后享受更多私人订制服务");
					}
				}
			}
		});
		// Opens on the account tab. It needs mStrategy and its tabs, so it must stay after addTab.
		switchToTab(TAB_ACCOUNT);
		qqLoginBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Guards against starting a second third-party login while one is running. Every
				// result path of qqLogin and wxLogin clears this flag.
				if (isOtherLogin) {
					return;
				}
				qqLogin();
			}
		});
		weixinLoginBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isOtherLogin) {
					return;
				}
				wxLogin();
			}
		});
	}

	public void switchToTab(int tab) {
		// getAbstractView returns null when the tab already has a view, so that view is reused
		// instead of built again.
		mStrategy.switchToTab(tab, getAbstractView(tab), false);
	}

	private AbstractView getAbstractView(int tab) {
		// For example, the first switch to TAB_SERVICE sees a count of 0 and builds a ServiceView.
		// Every later switch sees a count above 0 and returns null. Every case casts context to
		// Activity, so this dialog must be created with an Activity context.
		int viewCount = mStrategy.getTabViewCount(tab);
		if (viewCount > 0) {
			return null;
		}
		AbstractView view = null;
		switch (tab) {
		case TAB_GAME:
			view = new GameView((Activity) context);
			break;
		case TAB_ACTIVITIES:
			view = new ActivitiesView((Activity) context);
			break;
		case TAB_SERVICE:
			view = new ServiceView((Activity) context);
			break;
		case TAB_ACCOUNT:
			view = new AccountView((Activity) context, this, listener, sqManager);
			break;
		// Any tab value without a case, such as TAB_HELP, gets a GameView.
		default:
			view = new GameView((Activity) context);
			break;
		}
		return view;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back is consumed here. Dismissing and reporting code 205 happen 500 ms later, on the
			// handler, once however often Back is pressed meanwhile.
			if (!dismissHandler.hasMessages(0))
				dismissHandler.sendEmptyMessageDelayed(0, 500);
			return true;
		}
		// Keys other than Back keep their default handling.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Every message sent here dismisses the dialog and reports a cancel, unless a login has closed
	 * the dialog meanwhile.
	 */
	private Handler dismissHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			// The isShowing check comes after super.dispatchMessage. If a login success dismissed
			// the dialog during the 500 ms wait, no cancel is reported.
			super.dispatchMessage(msg);
			if (!isShowing()) return;
			LoginDialog.this.dismiss();
			if (listener != null) {
				listener.onFailture(205, "取消登录");
			}
		}
	};

	private String BySQ = "sq";
	/**
	 * ByQQ and ByWX are passed to handleLoginSuccess and stored as the login type. "weixin" there
	 * is compared with the same text as ByWX.
	 */
	private String ByQQ = "qq";
	private String ByWX = "weixin";
	private String ByWB = "weibo";

	/**
	 * Set only in qqLogin and wxLogin, and read by both button clicks.
	 */
	private boolean isOtherLogin = false;

	/**
	 * 初始化登陆界面 隐藏第三方
	 */
	private void showAutoOtherLoginView() {
		// 两个都隐藏 则隐藏整个布局
		if ("0".equals(IConfig.isShowQqBt) && "0".equals(IConfig.isShowWxBt)) {
			thirdLoginContainer.setVisibility(View.GONE);
		} else {
			if ("0".equals(IConfig.isShowQqBt)) {
				// 隐藏qq第三方
				qqLoginBt.setVisibility(View.GONE);
			}
			if ("0".equals(IConfig.isShowWxBt)) {
				weixinLoginBt.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * QQ登录
	 */
	private void qqLogin() {
		// Set before the platform call, so a click arriving during the asynchronous login is
		// ignored.
		isOtherLogin = true;
		QQOtherLogin.getInstance().qqLogin(context, new otherLoginCallback() {

			@Override
			public void onSuccess(Bundle bundle) {
				final HashMap< String, String > authInfo = new HashMap< String, String >();
				try {
					// The QQ bundle's "code" entry holds a JSON string with access_token and
					// openid. For QQ, code and refresh_token are sent empty.
					String oauthInfo = bundle.getString("code");
					JSONObject loginInfo = new JSONObject(oauthInfo);
					final String qqAccessToken = loginInfo
							.getString("access_token");
					authInfo.put("openid", loginInfo.getString("openid"));
					authInfo.put("access_token", qqAccessToken);
					authInfo.put("appid", bundle.getString("appid"));
					authInfo.put("code", "");
					authInfo.put("refresh_token", "");
					requestManager.otherLoginRequest("qq", authInfo,
							new RequestCallBack() {

								@Override
								public void onRequestSuccess(String response) {
									handleLoginSuccess(response, ByQQ);
									// Runs after handleLoginSuccess, which may already have called
									// the listener and dismissed the dialog. The QQ token is
									// saved, and any stored refresh token and openid are cleared.
									Util.setOauthAccessToken(context,
											qqAccessToken);
									Util.setOauthRefreshToken(context, "");
									Util.setOauthOpenID(context, "");
									isOtherLogin = false;
								}

								@Override
								public void onRequestError(String error) {
									listener.onFailture(
											203,
											error);
									isOtherLogin = false;
								}
							}, true);
				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed QQ reply only resets the flag. The listener is not called and
					// the dialog stays open.
					isOtherLogin = false;
				}
			}

			@Override
			public void onFailture(int errorCode, String errorMessage) {
				listener.onFailture(203,
						errorMessage);
				isOtherLogin = false;
			}
		});
	}

	/**
	 * 微信登录
	 */
	private void wxLogin() {
		isOtherLogin = true;
		WXOtherLogin.getInstance().WeChatLogin(new otherLoginCallback() {

			@Override
			public void onSuccess(Bundle bundle) {
				HashMap< String, String > authInfo = new HashMap< String, String >();
				// For WeChat only appid and code come from the bundle. openid, access_token and
				// refresh_token are sent empty.
				authInfo.put("openid", "");
				authInfo.put("access_token", "");
				authInfo.put("appid", bundle.getString("appid"));
				authInfo.put("code", bundle.getString("code"));
				authInfo.put("refresh_token", "");
				requestManager.otherLoginRequest("weixin", authInfo,
						new RequestCallBack() {

							@Override
							public void onRequestSuccess(String response) {
								handleLoginSuccess(response, ByWX);
								isOtherLogin = false;
							}

							@Override
							public void onRequestError(String error) {
								listener.onFailture(
										203,
										error);
								isOtherLogin = false;
							}
						}, true);
			}

			@Override
			public void onFailture(int errorCode, String errorMessage) {
				// 210: 未安装微信客户端
				if (errorCode == 210) {
					Toast.makeText(context, "请先安装微信客户端",
									Toast.LENGTH_SHORT).show();
				} else {
					// Every other platform error is reported to the listener as 203, with the
					// platform's own message.
					listener.onFailture(203,
							errorMessage);
				}
				isOtherLogin = false;
			}
		});
	}

	/**
	 * Expects data with uid, uname, token, bp, bm and nurl. If any of these is missing, getString throws,
	 * and the error is only logged: nothing is stored past that point, the listener is not called,
	 * and the dialog stays open.
	 */
	private void handleLoginSuccess(String response, String loginType) {
		try {
			String nurl;
			JSONObject json = new JSONObject(response);
			// A state other than 1, or a missing state, shows the server's msg and returns. The
			// dialog stays open, and the callers still reset isOtherLogin.
			if (json.optInt("state") != 1) {
				ViewController.showToast(context, json.optString("msg"));
				return;
			}
			JSONObject data = json.getJSONObject("data");
			Util.setUserid(context, data.getString("uid"));
			Util.setUsername(context, data.getString("uname"));
			Util.setToken(context, data.getString("token"));
			Util.setLoginType(context, loginType);
			// Clears any stored password, since this session comes from a third-party login.
			Util.setPassword(context, "");
			Util.setUserBindPhone(context, data.getString("bp"));
			Util.setUserBindEmail(context, data.getString("bm"));
			nurl = data.getString("nurl");

			// 获取beta信息
			JSONObject beta = null;
			// beta is optional. If it is absent or JSON null, the bundle gets a null "beta"
			// string.
			if (!data.isNull("beta")) {
				beta = data.getJSONObject("beta");
			}

			if (data.has("red")) {
				LoginInfoUtil.checkTimeToPopwindow(data.getString("red"),
						context.getApplicationContext());
			}
			if (data.has("window")) {
				LoginInfoUtil.checkUrlToPopwindow(data.getString("window"),
						context.getApplicationContext());
			}
			// Without "auth", the four personal values are reset to empty strings.
			if (data.has("auth")) {
				LoginInfoUtil.checkPersonalName(data.getString("auth"),
						context.getApplicationContext());
			} else {
				PersonalUtil.setPersonalCode(context.getApplicationContext(),
						"");
				PersonalUtil.setPersonalUrl(context.getApplicationContext(), "");
				PersonalUtil
						.setPersonalDurl(context.getApplicationContext(), "");
				PersonalUtil.setPersonalPayCode(context.getApplicationContext(),
						"");
			}
			// 保存第三方授权结果
			if (data.has("oauthinfo")) {
				String oauthinfo = data.getString("oauthinfo");
				LoginInfoUtil.setOauthNickName(oauthinfo, context);
				// weixin
				if ("weixin".equals(loginType)) {
					LoginInfoUtil.setWeChatToken(oauthinfo, context);
				}

			}
			// The listener runs before dismiss. A Back message still pending then finds the dialog
			// closed and reports no cancel.
			if (listener != null) {
				Bundle bundle = new Bundle();
				bundle.putString("userid", Util.getUserid(context));
				bundle.putString("token", Util.getToken(context));
				bundle.putString("nurl", nurl);
				if (null == beta) {
					bundle.putString("beta", null);
				} else {
					bundle.putString("beta", beta.toString());
				}

				listener.onSuccess(bundle);
				this.dismiss();
			} else {
				this.dismiss();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
