/*
 * Connects the shared Platform base to YSDK for QQ and WeChat login, payment, role reporting,
 * screenshot and share hooks, anti-addiction and activity lifecycle forwarding. initPlatform
 * registers one YSDKCallback for user, crash and anti-addiction events. It also decides from the
 * configured app ids whether login goes straight to QQ, straight to WeChat or through a chooser
 * dialog, and then reports init success. Login runs from loginPlatform through the dialog or
 * QQLogin/WeiXinLogin to YSDKApi.login; YSDK answers in OnLoginNotify, which on success verifies
 * the token with the server in loginTo37, while loginHandler and loginCheckHandler re-enter
 * loginPlatform after failures, account switches or a login that never called back. Payment reads
 * coin figures in payPlatform, recharges any shortfall through YSDKApi.recharge, and confirms the
 * deduction on the server in paySecond. The boolean fields are state shared by these callbacks, so
 * the order in which each path sets and clears them matters.
 */
package com.belvazo.msdk.api.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.belvazo.afinal.http.AjaxParams;
import com.belvazo.msdk.BaseBelvaZoCore;
import com.belvazo.msdk.BelvaZoCore;
import com.belvazo.msdk.api.InitBean;
import com.belvazo.msdk.api.MRequestCallBack;
import com.belvazo.msdk.api.MRequestManager;
import com.belvazo.msdk.api.MultiSDKUtils;
import com.ralrotia.core.SQResultListener;
import com.belvazo.msdk.api.tool.IScreenshotListener;
import com.belvazo.msdk.utils.ScreenCaptureUtils;
import com.belvazo.msdk.utils.YsdkBitmapUtils;
import com.ralrotia.utils.Util;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.QueryCertificationCallback;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.antiaddiction.model.CertificationRect;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.share.ShareApi;
import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;
import com.tencent.ysdk.module.share.impl.ShareRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import org.json.JSONObject;

public class YSDKPlatform extends Platform {
    /**
     * Created lazily in initPlatform and used afterwards to record each login and payment stage,
     * so the other methods depend on initPlatform having run first.
     */
    private SQTrackManager sqTrackManager;

    /**
     * Wrapper built in payPlatform around the game's pay listener; the pay dialogs, OnPayNotify
     * and paySecond report through it, so it always belongs to the most recent payment.
     */
    private SQResultListener tencent_payListener;
    /**
     * Set on every loginPlatform call; OnLoginNotify returns early while it is null, and the
     * dialog's dismiss listener reports cancel through it.
     */
    private SQResultListener tencent_loginListener;
    /**
     * Kept from setSwitchAccountListener and copied into the inherited listener field when YSDK
     * reports a different account or an expired session, so the following relogin reports to the
     * switch listener.
     */
    private SQResultListener tencent_switchListener;

    private String tencentType = "0";// "0","1" ===> QQ登录 ， 微信登录

    /**
     * Built on the first showLoginDialog call and reused afterwards, so its listeners and layout
     * are wired only once.
     */
    private Dialog tencentLoginDialog;

    /**
     * Set true by OnLoginNotify and OnWakeupNotify and cleared just before each YSDK login launch;
     * together with hasWXLogin and hasQQLogin it lets onResume tell a login that returned without
     * any callback.
     */
    private boolean hasLoginCallback = false;
    private boolean hasWXLogin = false, hasQQLogin = false;
    private boolean isOnlyQQ = false;
    private boolean isOnlyWeiXin = false;
    /**
     * True while hideLoginDialog dismisses the dialog, so the dismiss listener does not treat that
     * dismissal as a user cancel; showLoginDialog resets it to false.
     */
    private boolean isHidingByMethod = false;

    /**
     * Together with isTencentLogout this makes the login dialog swallow the back key, so a player
     * who is switching accounts after a logout cannot leave without logging in again.
     */
    private boolean isChangeAccount = false;

    private boolean isTencentLogout = false;

    /**
     * Only the first loginPlatform call may take the shortcut that skips the login UI; every call
     * sets this to false.
     */
    private boolean isFirstLogin = true;
    /**
     * Set by OnLoginNotify when YSDK reports flag 0 or 3103 before the first loginPlatform call,
     * meaning a stored session was already accepted.
     */
    private boolean hasStartCallBackSuccess = false;
    /**
     * Set by submitRoleInfo and creatRoleInfo and cleared when a new QQ or WeChat login starts;
     * while true, a repeated success notification does not verify the token again.
     */
    private boolean isGameLoginSuccess = false;
    /**
     * Set after a 3103 result and cleared on success; while set, a following 3100 result does not
     * relaunch the login.
     */
    private boolean isAuth = false;

    /**
     * The fields from balance to midasPayUrl are filled from msgExt in payPlatform and read later
     * by the dialog buttons, callLauncherPay and paySecond, so a new payment overwrites the state
     * of the previous one.
     */
    private int balance;
    private int costGameCoins;
    private int gcradio;
    private boolean isBalanceEnough;
    private String midasPayUrl;
    private String moid_tencent;
    private String productName;
    private String verifyToken;
    private String zoneid;
    /**
     * Order amount from payPlatform; paySecond sends it truncated to an int.
     */
    private float dmoney_tencent = 0.0f;
    /**
     * Money still to be recharged when the coin balance is short, computed in payPlatform and
     * turned back into coins by the dialog's confirm button.
     */
    private float dmoney_second = 0.0f;
    private int costGameCoins_second = 0;

    /**
     * The four qq fields feed the query strings and signatures built in transformURLForChannel;
     * the open id and key come from loginTo37, the role and partition from submitRoleInfo.
     */
    private String qqOpenId;
    private String qqOpenKey;
    private String qqPartition;
    private String qqRoleId;

    public YSDKPlatform(Context context, InitBean init, SQResultListener initListener) {
        super(context, init, initListener);
    }

    @Override
    protected void initPlatform() {
        // YSDK is initialised before any listener is set or intent handled, and onCreate gets the
        // hosting activity, so context must be an Activity here.
        YSDKApi.init();
        GDTEventManager.getInstance(context).init();
        YSDKApi.onCreate((Activity) context);

        BelvaZoCore.sendLog("腾讯YSDK初始化");
        BelvaZoCore.sendLog("qqAppId:" + init.getAppid() + " wxAppId:" + init.getWxAppid());

        // Guarded so that a repeated initPlatform keeps the existing tracker.
        if (sqTrackManager == null) {
            sqTrackManager = new SQTrackManager(context, requestManager);
        }
        sqTrackManager.trackAction("p_init", false, false);

        // One callback object serves user, crash and anti-addiction events, so every login and
        // wakeup result reaches the same shared fields.
        YSDKCallback callback = new YSDKCallback();
        YSDKApi.setUserListener(callback);
        YSDKApi.setBuglyListener(callback);
        YSDKApi.setAntiAddictListener(callback);
        // Anti-addiction logging is enabled only when init.debug is exactly 1.
        YSDKApi.setAntiAddictLogEnable(init.debug == 1);
        // Passes on the launch intent so a login started from outside the app reaches
        // OnWakeupNotify or OnLoginNotify.
        YSDKApi.handleIntent(((Activity) context).getIntent());

        String qqAppId = init.getAppid();
        String wxAppId = init.getWxAppid();

        // Chooses the login mode: both ids non-empty gives the chooser dialog; qq "a" with wx ""
        // or null gives QQ only; qq "" or null with wx "b" gives WeChat only; when both are empty
        // strings the first test fails and WeChat only is chosen; qq "" with wx null passes both
        // null checks and gives QQ only.
        if (qqAppId != null && (!"".equals(qqAppId) || wxAppId == null)) {
            if (wxAppId != null && (!"".equals(wxAppId) || qqAppId == null)) {
                isOnlyQQ = false;
                isOnlyWeiXin = false;
                BelvaZoCore.sendLog("接入--QQ&微信--");
            } else {
                isOnlyQQ = true;
                isOnlyWeiXin = false;
                BelvaZoCore.sendLog("只接入--QQ");
            }
        } else {
            isOnlyQQ = false;
            isOnlyWeiXin = true;
            BelvaZoCore.sendLog("只接入--微信");
        }
        // The game learns of init success only through this listener; without it the init just
        // logs an error, though YSDK is already set up.
        if (initListener != null) {
            sqTrackManager.trackAction("p_init_succ", false, false);
            initListener.onSuccess(new Bundle());
        } else {
            System.err.println("SQ initListener is NULL!");
        }
        BelvaZoCore.sendLog("腾讯YSDK初始化完成");
        BelvaZoCore.sendLog("ysdk version --> " + YSDKApi.getVersion());

        // Runs the same login-callback check as onResume, scheduling loginCheckHandler only when a
        // QQ or WeChat login was launched and no callback has arrived.
        onResumeYSDK();
    }

    /**
     * Installs a YSDK screen capturer that grabs the activity's whole decor view and a share
     * callback that only logs each result.
     */
    private void setYSDKScreenCaptureListener() {
        BelvaZoCore.sendLog("setYSDKScreenCaptureListener");
        // 截屏接口
        YSDKApi.setScreenCapturer(new IScreenImageCapturer() {

            @Override
            public Bitmap caputureImage() {
                // The capture runs on the view of the hosting activity, so context must still be
                // that Activity when YSDK asks for an image.
                return ScreenCaptureUtils.captureScreen(((Activity) context).getWindow().getDecorView());
            }
        });

        /** 分享结果回调*/
        ShareApi.getInstance().regShareCallBack(new ShareCallBack() {
            @Override
            public void onSuccess(ShareRet shareRet) {
                BelvaZoCore.sendLog("Share 分享成功！  分享路径：" + shareRet.shareType.name());
            }

            @Override
            public void onError(ShareRet shareRet) {
                BelvaZoCore.sendLog("Share 分享失败  分享路径：" + shareRet.shareType.name() + " 错误码：" + shareRet.retCode
                        + " 错误信息：" + shareRet.retMsg);
            }

            @Override
            public void onCancel(ShareRet shareRet) {
                BelvaZoCore.sendLog("Share 分享用户取消！  分享路径：" + shareRet.shareType.name());
            }

        });
    }

    /**
     * Replaces the YSDK screen capturer with one that asks the game for its own bitmap, and
     * registers a share callback that logs the result; a null listener only reaches the base class
     * and leaves YSDK untouched.
     */
    @Override
    public void setScreenshotListener(final IScreenshotListener iScreenshotListener) {
        super.setScreenshotListener(iScreenshotListener);
        BelvaZoCore.sendLog("YSDKPlatform setScreenshotListener");
        if (iScreenshotListener != null) {
            // 截屏接口
            YSDKApi.setScreenCapturer(new IScreenImageCapturer() {

                @Override
                public Bitmap caputureImage() {
                    /* 调用游戏端的截屏接口 */
                    Bitmap bitmap = iScreenshotListener.createScreenshot();
                    // When the game gives no bitmap, YSDK receives null and the share has no
                    // image.
                    if (bitmap == null) {
                        BelvaZoCore.sendLog("Get the bitmap is null!");
                        return null;
                    } else {
                        /* 压缩游戏的bitmap */
                        return YsdkBitmapUtils.compressImage(bitmap, 200);
                    }
                }
            });

            /** 分享结果回调*/
            ShareApi.getInstance().regShareCallBack(new ShareCallBack() {
                @Override
                public void onSuccess(ShareRet shareRet) {
                    BelvaZoCore.sendLog("Share 分享成功！  分享路径：" + shareRet.shareType.name());
                }

                @Override
                public void onError(ShareRet shareRet) {
                    BelvaZoCore.sendLog("Share 分享失败  分享路径：" + shareRet.shareType.name() + " 错误码：" + shareRet.retCode
                            + " 错误信息：" + shareRet.retMsg);
                }

                @Override
                public void onCancel(ShareRet shareRet) {
                    BelvaZoCore.sendLog("Share 分享用户取消！  分享路径：" + shareRet.shareType.name());
                }
            });
        }
    }

    @Override
    public void login(Context context, SQResultListener loginListener) {
        super.login(context, loginListener);
    }

    /**
     * On the first call after YSDK already accepted a stored session, it skips the login UI and
     * verifies with the server at once; otherwise it goes to QQ, WeChat or the chooser dialog
     * according to the mode chosen in initPlatform.
     */
    @Override
    protected void loginPlatform(SQResultListener loginListener) {
        sqTrackManager.trackAction("p_login", false, false);
        isLoggingIn = false;
        this.tencent_loginListener = loginListener;
        BelvaZoCore.sendLog("---------------->开始调用YSDK的登录");
        BelvaZoCore.sendLog("---------------->isFirstLogin=" + isFirstLogin + "---hasStartCallBackScuucess=" + hasStartCallBackSuccess);
        // Both flags are cleared here, so this shortcut can happen at most once; later calls,
        // including those from loginHandler, always show the login UI.
        if (isFirstLogin && hasStartCallBackSuccess) {
            isFirstLogin = false;
            hasStartCallBackSuccess = false;
            BelvaZoCore.sendLog("---------------->loginPlatform---------hasStartCallBackScuucess=" + hasStartCallBackSuccess);
            // Saves the YSDK login record through MultiSDKUtils.setYYB before verification, so
            // later payments can read it.
            recordTencentLogin();// 记录获取信息；
            BelvaZoCore.sendLog("玩家还未登录成功过，尝试登录服务器..");
            // Clearing these two flags lets the back key close the login dialog normally again.
            isTencentLogout = false;
            isChangeAccount = false;
            loginTo37();
        } else {
            isFirstLogin = false;
            if (isOnlyQQ) {
                QQLogin();
            } else if (isOnlyWeiXin) {
                WeiXinLogin();
            } else {
                showLoginDialog();
            }
        }
    }

    /**
     * Builds the chooser dialog on first use, resolving the style, layout and both button ids by
     * resource name from the host package, and just shows it again if it is hidden.
     */
    private void showLoginDialog() {
        // Reset so that any dismissal not caused by hideLoginDialog counts as a user cancel.
        isHidingByMethod = false;
        if (tencentLoginDialog == null) {
            BelvaZoCore.sendLog("loginDialog为空，初始化");
            int styleID = MultiSDKUtils.getIdByName("ContentOverlay", "style",
                    context.getPackageName(), context);
            int fatherID = MultiSDKUtils.getIdByName(
                    "layout_tencent_login", "layout", context.getPackageName(), context);
            int wxloginID = MultiSDKUtils.getIdByName("login_by_wx_btn", "id",
                    context.getPackageName(), context);
            int qqloginID = MultiSDKUtils.getIdByName("login_by_qq_btn", "id",
                    context.getPackageName(), context);
            BelvaZoCore.sendLog("styleID：" + styleID + " fatherID:" + fatherID + " wxloginID:" + wxloginID
                    + " qqloginID:" + qqloginID);

            tencentLoginDialog = new Dialog(context, styleID);
            tencentLoginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Any dismissal ends the logging-in state; only a dismissal by the user also
                    // reports code 205 with the tracking event.
                    isLoggingIn = false;
                    if (tencent_loginListener != null && !isHidingByMethod) {
                        sqTrackManager.trackAction("p_login_cancel", false, false);
                        tencent_loginListener.onFailture(205, "取消登录");
                    }
                }
            });

            tencentLoginDialog.setOnKeyListener(new Dialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean res = false;
                    // Only the first press of a back key is consumed, and only during an account
                    // switch after a logout; then the tip is shown and the dialog stays, otherwise
                    // the back key cancels it and the dismiss listener reports 205.
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getRepeatCount() == 0 && isChangeAccount && isTencentLogout) {
                        MultiSDKUtils.showTips(context, "您需要重新登录,才能继续游戏");
                        res = true;
                    }
                    return res;
                }
            });

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(fatherID, null);
            ImageView wxLoginButton = layout.findViewById(wxloginID);
            ImageView qqLoginButton = layout.findViewById(qqloginID);

            wxLoginButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Hiding first sets isHidingByMethod, so this dismissal does not report a
                    // cancel before the chosen login starts.
                    hideLoginDialog();
                    WeiXinLogin();
                }
            });

            qqLoginButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    hideLoginDialog();
                    QQLogin();
                }
            });

            tencentLoginDialog.setContentView(layout);
            // Back can cancel the dialog, but a touch outside cannot.
            tencentLoginDialog.setCancelable(true);
            tencentLoginDialog.setCanceledOnTouchOutside(false);
            tencentLoginDialog.show();
        } else {
            if (!tencentLoginDialog.isShowing()) {
                tencentLoginDialog.show();
            }
        }
    }

    /**
     * Dismisses the dialog without a cancel report; the flag is set even when no dialog is
     * showing, and showLoginDialog clears it again.
     */
    private void hideLoginDialog() {
        isHidingByMethod = true;
        if (tencentLoginDialog != null) {
            if (tencentLoginDialog.isShowing()) {
                tencentLoginDialog.dismiss();
            }
        }
    }

    /**
     * Starts a QQ login; the YSDK calls are posted to the current thread's looper, so they run
     * after the click or dialog dismissal that led here has finished.
     */
    private void QQLogin() {
        BelvaZoCore.sendLog("使用QQ登录");
        tencentType = "0";
        // A missing QQ app only clears isLoggingIn and logs; the login is still launched below.
        if (!YSDKApi.isPlatformInstalled(ePlatform.QQ)) {
            isLoggingIn = false;
            BelvaZoCore.sendLog("用户未安装QQ");
        }
        Handler mainHandler = new Handler(Looper.myLooper());
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                BelvaZoCore.sendLog("启动QQ登录");
                hasQQLogin = true;
                // Clearing hasLoginCallback and setting hasQQLogin arms the check in onResume and
                // loginCheckHandler, which relaunches login if YSDK never answers.
                hasLoginCallback = false;
                // Ends any previous YSDK session first, so the new login is not served from the
                // old one.
                YSDKApi.logout();
                isTencentLogout = true;
                isGameLoginSuccess = false; // 当调用渠道登录的时候，把是否登录成功过属性复位为false
                YSDKApi.login(ePlatform.QQ);
            }
        });
    }

    /**
     * Same flow as QQLogin for WeChat, with tencentType "1" and no check that the app is
     * installed.
     */
    private void WeiXinLogin() {
        BelvaZoCore.sendLog("使用微信登录");
        tencentType = "1";
        Handler mainHandler = new Handler(Looper.myLooper());
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                BelvaZoCore.sendLog("已安装微信，启动微信登录");
                hasWXLogin = true;
                hasLoginCallback = false;
                YSDKApi.logout();
                isTencentLogout = true;
                isGameLoginSuccess = false; // 当调用渠道登录的时候，把是否登录成功过属性复位为false
                YSDKApi.login(ePlatform.WX);
            }
        });
    }

    /**
     * Reads YSDK's stored login record, turns it into JSON with getLoginGson, saves it with
     * MultiSDKUtils.setYYB and returns it; pay uses it as pdata and paySecond sends it as
     * yyb_param.
     */
    public String recordTencentLogin() {
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        String loginGson = getLoginGson(ret);
        MultiSDKUtils.setYYB(context, loginGson);
        BelvaZoCore.sendLog("登录成功，保存参数");
        return loginGson;
    }

    /**
     * Verifies the YSDK token with the server: it takes the open id and access token from YSDK's
     * login record, sets the tencentType sent back to the game, and posts the request; the result
     * goes to the inherited listener field.
     */
    private void loginTo37() {
        sqTrackManager.trackAction("p_login_succ", false, false);
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        // These two values are later used to sign the URLs built in transformURLForChannel.
        qqOpenId = ret.open_id; // 记录qq openid，
        qqOpenKey = ret.getAccessToken(); // 记录当前登录的openkey
        loginCallbackExtendParams = new HashMap<String, String>();
        // switchWXLogin maps the login type the game receives: "0" always gives "-1"; "1" turns QQ
        // ("0") into "-1" and keeps WeChat "1"; "2" turns WeChat ("1") into "-1" and keeps QQ "0";
        // an empty, missing or other value passes tencentType through unchanged.
        String switchType = MultiSDKUtils.readPropertites(context , "multiconfig").getProperty("switchWXLogin");
        if("".equals(switchType) || null == switchType ){
            loginCallbackExtendParams.put("tencentType", tencentType);
        }else{
            if("0".equals(switchType)){
                loginCallbackExtendParams.put("tencentType", "-1");
            }else if("1".equals(switchType)){
                loginCallbackExtendParams.put("tencentType",!"0".equals(tencentType) ? tencentType : "-1");
            }else if("2".equals(switchType)){
                loginCallbackExtendParams.put("tencentType",!"1".equals(tencentType) ? tencentType : "-1");
            }else{
                loginCallbackExtendParams.put("tencentType", tencentType);
            }
        }
        
        MRequestManager mRequestManager = new MRequestManager(context);
        HashMap<String, String> map = new HashMap<String, String>();
        // The body carries the open id and login type, while the access token goes to
        // verifyTokenRequst as a separate argument.
        map.put("puid", ret.open_id);
        map.put("flag", tencentType);
        map.put("ysdkflag", "yes");
        String token = ret.getAccessToken();
        String bodyData = mapToJson(map);
        sqTrackManager.trackAction("p_ver_token", false, false);
        mRequestManager.verifyTokenRequst(bodyData, token,
                new MRequestCallBack() {

                    @Override
                    public void onRequestSuccess(String result) {
                        // Success hands the server reply to loginSuccessCallBack, then marks the
                        // game as started for YSDK anti-addiction.
                        isLoggingIn = false;
                        loginSuccessCallBack(result, listener);
                        sqTrackManager.trackAction("p_ver_token_succ", false, false);
                        SQAdEventManager.getInstance(context)
                                .checkUploadRegisterToGdt();
                        //游戏登录：
                        YSDKApi.setAntiAddictGameStart();
                    }

                    @Override
                    public void onRequestError(String error) {
                        isLoggingIn = false;
                        sqTrackManager.trackAction("p_ver_token_fail", false, false);
                        // Failure reports code 203 to the inherited listener, which may be null
                        // before any login call; the null check covers that.
                        if (listener != null) {
                            listener.onFailture(203, "网络异常，请稍后重试.");
                        }
                    }
                }, false);
    }

    /**
     * Builds the login-record JSON by string concatenation with no escaping; a null field shows up
     * as the text "null" inside quotes, and ret is always written as 0.
     */
    public String getLoginGson(UserLoginRet ret) {
        return "{"
                + "\"ret\":" + 0 + ","
                + "\"pay_token\":" + "\"" + ret.getPayToken() + "\"" + ","
                + "\"access_token\":" + "\"" + ret.getAccessToken() + "\"" + ","
                + "\"pf\":" + "\"" + ret.pf + "\"" + ","
                + "\"pfkey\":" + "\"" + ret.pf_key + "\"" + ","
                + "\"openid\":" + "\"" + ret.open_id + "\"" + ","
                + "\"flag\":" + "\"" + tencentType + "\"" + ","
                + "\"versionCode\":" + "\"" + Util.getVersionCode(context) + "\""
                + "," + "\"versionName\":" + "\"" + Util.getVersionName(context)
                + "\"" + "," + "\"ysdkflag\":" + "\"" + "yes" + "\"" + "}";
    }

    @Override
    public void pay(Context context, final String productId, String productDesc,
                    final String amount, String exchange,
                    final String customCallbackUrl, String roleId,
                    String roleName, final String serverId, int roleLevel, float money, int ratio, SQResultListener payListener) {
        // When the stored login code is "0", pdata is refreshed from the current YSDK login record
        // before the base pay runs, so the order carries the latest tokens.
        String codeOfLogin = MultiSDKUtils.getCodeOfLogin(context);
        BelvaZoCore.sendLog("codeOfLogin2:" + codeOfLogin);
        if (codeOfLogin.equals("0")){
            pdata = recordTencentLogin();
        }
        BelvaZoCore.sendLog("调用 pay 方法之前获取pdata:" + pdata);
        super.pay(context, productId, productDesc, amount, exchange, customCallbackUrl, roleId, roleName, serverId, roleLevel, money, ratio, payListener);
    }

    /**
     * Decides how to pay from the coin figures in msgExt: short balance with some coins asks to
     * recharge the gap, zero or negative balance recharges the whole cost without asking, and
     * enough balance asks to confirm the deduction directly.
     */
    @Override
    protected void payPlatform(Context context, String productId,
                               String productDesc, String amount, String exchange,
                               String customCallbackUrl, String roleId, String roleName,
                               String serverId, int roleLevel, final float money, int ratio,
                               String customKeyId, String msgExt, SQResultListener payListener) {
        BelvaZoCore.sendLog("调用腾讯支付");

        // 对payListenner 进行了重新定义封装
        tencent_payListener = new SQResultListener() {

            @Override
            public void onSuccess(Bundle bundle) {
                payListener.onSuccess(bundle);
                SQAdEventManager.getInstance(context).uploadPayDataToGdt(money, customKeyId);
            }

            @Override
            public void onFailture(int code, String msg) {
                payListener.onFailture(code, msg);
            }
        };

        try {
            // Amount and order key are stored because paySecond runs later from a dialog or a YSDK
            // callback, not from this call.
            dmoney_tencent = money;//记录钱数
            moid_tencent = customKeyId;//记录订单号
            // msgExt must be JSON carrying balance, gcradio, costGameCoins, productName, zoneid,
            // verifyToken and midasPayUrl. If any key is missing or the JSON is bad, the catch
            // below stops the payment and reports an order failure to the game.
            JSONObject jsonObject = new JSONObject(msgExt);
            balance = jsonObject.getInt("balance"); // 当前的元宝余额。
            gcradio = jsonObject.getInt("gcradio"); // money和元宝的比。
            costGameCoins = jsonObject.getInt("costGameCoins");// 花费多少元宝
            productName = jsonObject.getString("productName");// 产品名称
            zoneid = jsonObject.getString("zoneid");// 用户分区
            verifyToken = jsonObject.getString("verifyToken");// token
            midasPayUrl = jsonObject.getString("midasPayUrl");// 确认扣款接口

            // Equal counts as enough, e.g. balance 100 with cost 100 goes straight to the confirm
            // dialog.
            isBalanceEnough = balance >= costGameCoins ? true : false;
            BelvaZoCore.sendLog("costGameCoins : " + costGameCoins);
            BelvaZoCore.sendLog("balance : " + balance);
            BelvaZoCore.sendLog("isBalanceEnough" + isBalanceEnough);
            // An empty or null product name falls back to a default label, but this label is not
            // used in any of the dialog messages below.
            if (TextUtils.isEmpty(productName)) {
                productName = "元宝";
            }
            StringBuilder stringBuilder = new StringBuilder();
            if (!isBalanceEnough) { // 元宝不够。需要充值
                if (balance > 0) { // 有余额。
                    BelvaZoCore.sendLog("有余额但是当前金额不够支付，调用米大师");
                    // 不够的元宝数量转成充值金额。
                    dmoney_second = ((float) (costGameCoins - balance)) / gcradio;
                    stringBuilder.append("您的账户余额不足，还需要充值:" + dmoney_second + "\u5143\n");
                    stringBuilder.append("您是否充值?");
                    showTencentPayDialog(true, stringBuilder);
                } else { // 余额为0。
                    // With balance 0 the full coin cost is recharged at once; OnPayNotify then
                    // runs paySecond when the recharge succeeds.
                    callLauncherPay(zoneid, costGameCoins + "");//调用米大师支付
                }
            } else { // 余额足够
                BelvaZoCore.sendLog("余额足够，直接支付");
                stringBuilder.setLength(0);
                stringBuilder.append("充值金额：" + money + "\n");
                showTencentPayDialog(false, stringBuilder);
            }
        } catch (Exception e) {
            e.printStackTrace();
            payListener.onFailture(203, "下单失败，请稍后再试");
        }
    }

    /**
     * Shows a non-cancelable confirm dialog: with isCallTencentPay the confirm button recharges
     * the shortfall, without it the button runs paySecond directly; the cancel button reports 205
     * through tencent_payListener.
     */
    private void showTencentPayDialog(final boolean isCallTencentPay,
                                      StringBuilder stringBuilder) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("支付提示");
        builder.setMessage(stringBuilder.toString());
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Example: dmoney_second 7.0 with gcradio 10 rounds to 70 coins, the
                            // exact shortfall from payPlatform.
                            if (isCallTencentPay) {
                                // The money is converted back to coins and rounded, so that float
                                // error (0.53 * 100 = 52.99...) keeps it equal to the shortfall. This
                                // value must match the shortfall so that the recharge covers the cost.
                                costGameCoins_second = Math.round(dmoney_second * gcradio);
                                BelvaZoCore.sendLog("余额不足,调用腾讯充值,充值金额为:" + dmoney_second + "   \n腾讯充值币:" + costGameCoins_second);
                                callLauncherPay(zoneid,
                                        costGameCoins_second + "");// 因为余额不够给官方充值金额的部分。这个部分一定要与充金额一致。
                                // 转换后的余额不足金额
                            } else {
                                BelvaZoCore.sendLog("余额足,二次确认充值");
                                paySecond();
                            }
                        } catch (Exception e) {
                            // An exception here is only printed, so the game gets no pay result
                            // for it.
                            e.printStackTrace();
                        }

                    }
                });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                tencent_payListener.onFailture(205, "取消充值");
            }
        });

        // 设置是否可以按系统键消失
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    // 调用米大师的支付接口
    public void callLauncherPay(String zoneid, String buyQuantity) {
        // The pay icon is loaded by resource name from the host package and sent to YSDK as PNG
        // bytes.
        int payIconId = MultiSDKUtils.getIdByName("sy37_good", "drawable",
                context.getPackageName(), context);
        Bitmap payIconData = BitmapFactory.decodeResource(
                context.getResources(), payIconId);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        payIconData.compress(Bitmap.CompressFormat.PNG, 100, baos);
        // A new YSDKCallback is passed as the pay listener, so the recharge result arrives in
        // OnPayNotify, which uses the shared fields rather than anything from this instance.
        YSDKApi.recharge(zoneid, buyQuantity, false, baos.toByteArray(),
                "ysdkExt", new YSDKCallback());
    }

    /**
     * 腾讯YSDK 二次确认调用的方法，第二次提交.
     */
    public void paySecond() {
        BelvaZoCore.sendLog("腾讯YSDK，调用确认扣款接口。");
        // Sends the fields kept from the latest payPlatform call; the cast drops the fraction,
        // e.g. 6.5 becomes 6.
        paySecond(midasPayUrl, moid_tencent, (int) dmoney_tencent,
                costGameCoins, verifyToken, tencent_payListener);
    }

    /**
     * 腾讯YSDK 二次确认调用的方法，第二次提交.
     */
    public void paySecond(String url, String changeId, int money,
                          int costCoins, String verifyToken, final SQResultListener payListener) {
        // Posts the order, amount, coin cost, verify token, fresh YSDK login record and user
        // identity to the given URL; a reply with state 1 is success, any other state, bad JSON or
        // network error is a failure.
        AjaxParams params = new AjaxParams();
        params.put("app_id", init.getAppid());
        params.put("token", MultiSDKUtils.getToken(context));
        params.put("change_id", changeId);
        params.put("money", money + "");
        params.put("costGameCoins", costCoins + "");
        params.put("verifyToken", verifyToken);
        // recordTencentLogin also stores the record again as a side effect of building this
        // parameter.
        params.put("yyb_param", recordTencentLogin());
        params.put("uid", MultiSDKUtils.getUserid(context));
        params.put("uname", MultiSDKUtils.getUsername(context));
        params.put("ysdkflag", "yes");
        BelvaZoCore.sendLog("二次提交参数:" + params.toString());
        BelvaZoCore.sendLog("二次提交URL:" + url);
        YSDKRequest request = new YSDKRequest(context);
        request.paySecondRequest(url, params, new MRequestCallBack() {

            @Override
            public void onRequestSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("state") == 1) {
                        BelvaZoCore.sendLog("二次扣款成功");
                        payListener.onSuccess(new Bundle());
                    } else {
                        BelvaZoCore.sendLog("二次扣款失败, msg:" + jsonObject.getString("msg"));
                        payListener.onFailture(203, "发货失败，请稍后再试，或联系客服。");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    payListener.onFailture(203, "发货失败，请稍后再试，或联系客服。");
                }
            }

            @Override
            public void onRequestError(String error) {
                payListener.onFailture(203, "网络异常，请稍后重试.");
            }
        }, false);
    }

    @Override
    public void logout(Context context, SQResultListener logoutListener) {
        BelvaZoCore.sendLog("腾讯退出");
        // Logout tears down YSDK with onDestroy and ends the anti-addiction session, then always
        // reports success.
        YSDKApi.onDestroy((Activity) context);
        YSDKApi.setAntiAddictGameEnd();
        logoutListener.onSuccess(new Bundle());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Activation is reported through SQAdEventManager and GDTEventManager only when
        // GDTEventManager says logging is possible; this runs on every resume.
        if (GDTEventManager.getInstance(context).canLog()) // 先判断是否要上报广点通上报
        {
            SQAdEventManager.getInstance(context).uploadActiveLog();
            GDTEventManager.getInstance(context).logAction("START_APP");
        } else {
            GDTEventManager.sendLog("没有广点通参数，不上报激活事件");
        }
        if (!Util.getIsSpecialSDK(context)) {
            BelvaZoCore.sendLog("YSDK--> onResume");

            // When the user returns from QQ or WeChat: if YSDK already called back, the launch
            // flags are cleared; if a login was launched with no callback yet, loginCheckHandler
            // checks again three seconds later.
            if (hasLoginCallback) {
                hasWXLogin = false;
                hasQQLogin = false;
                BelvaZoCore.sendLog("已经收到YSDK登录回调，不再进行检查");
            } else if (hasWXLogin || hasQQLogin) {
                BelvaZoCore.sendLog("开始检查YSDK登录回调,延迟3秒");
                loginCheckHandler.sendEmptyMessageDelayed(0, 3000);
            }
        }
    }

    /**
     * The login-callback part of onResume without the activation report, used once at the end of
     * initPlatform.
     */
    private void onResumeYSDK() {
        if (!Util.getIsSpecialSDK(context)) {
            BelvaZoCore.sendLog("YSDK--> onResume");
            if (hasLoginCallback) {
                hasWXLogin = false;
                hasQQLogin = false;
                BelvaZoCore.sendLog("已经收到YSDK登录回调，不再进行检查");
            } else if (hasWXLogin || hasQQLogin) {
                BelvaZoCore.sendLog("开始检查YSDK登录回调,延迟3秒");
                loginCheckHandler.sendEmptyMessageDelayed(0, 3000);
            }
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // This and the following lifecycle hooks forward to YSDK only when Util.getIsSpecialSDK is
        // false.
        if (!Util.getIsSpecialSDK(context)) {
            BelvaZoCore.sendLog("YSDK--> onRestart");
            YSDKApi.onRestart((Activity) context);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!Util.getIsSpecialSDK(context)) {
            BelvaZoCore.sendLog("YSDK--> onPause");
            YSDKApi.onPause((Activity) context);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (!Util.getIsSpecialSDK(context)) {
            BelvaZoCore.sendLog("YSDK--> onNewIntent --> tencent callback");
            // Needed so YSDK sees results that arrive as a new intent, such as a return from the
            // QQ or WeChat app.
            YSDKApi.handleIntent(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!Util.getIsSpecialSDK(context)) {
            BelvaZoCore.sendLog("YSDK-->onActivityResult");
            YSDKApi.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void changeAccount(Context context, SQResultListener loginListener) {
        // super receives the listener field as it is before the assignment below. The later
        // re-login uses loginListener.
        super.changeAccount(context, listener);
        // Ends the anti-addiction session, stores the new listener, and after 500 ms reruns
        // loginPlatform through loginHandler.
        BelvaZoCore.sendLog("进入tencent切换账号");
        YSDKApi.setAntiAddictGameEnd();
        this.listener = loginListener;
        isChangeAccount = true;
        // Cleared so that loginPlatform cannot take its first-login shortcut and shows the login
        // UI instead.
        hasStartCallBackSuccess = false;
        loginHandler.sendEmptyMessageDelayed(0, 500L);
    }

    @Override
    public void submitRoleInfo(HashMap<String, String> roleInfoMap) {
        // Marks the game login as done before the base call, so a later YSDK success notification
        // does not verify the token again.
        isGameLoginSuccess = true;//当调用submitRoleInfo接口时候，修改全局变量：isGameLoginSuccess = true
        super.submitRoleInfo(roleInfoMap);
        this.userMap = roleInfoMap;
        // Role id and server id are kept for the signatures in transformURLForChannel.
        qqRoleId = roleInfoMap.get("roleId");
        qqPartition = roleInfoMap.get("serverId");
        // 上报角色数据给ysdk
        submitRoleInfoToYSDK(roleInfoMap);
    }

    @Override
    public void creatRoleInfo(HashMap<String, String> roleInfoMap) {
        // Same flag as in submitRoleInfo; creating a role also counts as a completed game login.
        isGameLoginSuccess = true;//当调用createRoleInfo接口时候，修改全局变量：isGameLoginSuccess = true
        super.creatRoleInfo(roleInfoMap);
        submitRoleInfoToYSDK(roleInfoMap);
    }

    @Override
    public void upgradeRoleInfo(HashMap<String, String> roleInfoMap) {
        super.upgradeRoleInfo(roleInfoMap);
        submitRoleInfoToYSDK(roleInfoMap);
    }

    /**
     * Reports zone, role and level data to YSDK; the three time and level values must be numeric
     * strings, since a missing or non-numeric one makes Long.parseLong throw and the report is
     * skipped after a log.
     */
    private void submitRoleInfoToYSDK(HashMap<String, String> roleMap) {// 提交角色相关信息
        try {
            String zoneId = roleMap.get("serverId");
            String zoneName = roleMap.get("serverName");
            String roleId = roleMap.get("roleId");
            String roleName = roleMap.get("roleName");
            long roleCTime = Long.parseLong(roleMap.get("roleCTime"));
            long roleLevel = Long.parseLong(roleMap.get("roleLevel"));
            long roleLevelMTime = Long.parseLong(roleMap.get("roleLevelMTime"));
            BelvaZoCore.sendLog("submit role info --> " + "zoneId: " + zoneId
                    + ", zoneName: " + zoneName + ", roleId: " + roleId + ", roleName: "
                    + roleName + ", roleCTime: " + roleCTime + ", roleLevel: "
                    + roleLevel + ", roleLevelMTime: " + roleLevelMTime);
            // The last argument passed to YSDK is null.
            YSDKApi.reportGameRoleInfo(zoneId, zoneName, roleId, roleName, roleCTime, roleLevel, roleLevelMTime, null);
        } catch (Exception e) {
            BelvaZoCore.sendLog("YSDK, 提交角色信息失败");
            e.printStackTrace();
        }
    }

    @Override
    public void setSwitchAccountListener(SQResultListener switchAccountListener) {
        super.setSwitchAccountListener(switchAccountListener);
        this.tencent_switchListener = switchAccountListener;
    }

    @Override
    public String transformURLForChannel(String url) {
        BaseBelvaZoCore.sendLog("ysdk --> before --> transform --> URL --> " + url);
        String server = "http://mq.vip.qq.com/m/game/embed";
        // For a WeChat login the server path gets "wx" appended, while the signed parameters stay
        // the same.
        if (url.contains("http://mq.vip.qq.com/m/game/embed")) {
            if ("1".equals(tencentType)) {
                server += "wx";
            } // 微信登录处理
            // The signature is YSDKPlatformUtil.md5 over the key=value pairs plus the app key; the
            // app key itself is not sent, only the signature is.
            String toSign = "appid=" + init.getAppid() + "&openid=" + qqOpenId +
                    "&openkey=" + qqOpenKey + "&partition=" + qqPartition +
                    "&roleid=" + qqRoleId + "&appkey=" + init.getAppkey();
            String sig = YSDKPlatformUtil.md5(toSign);
            String params = "appid=" + init.getAppid() +
                    "&openid=" + qqOpenId +
                    "&openkey=" + qqOpenKey +
                    "&roleid=" + qqRoleId +
                    "&partition=" + qqPartition +
                    "&signature=" + sig;
            BaseBelvaZoCore.sendLog("ysdk --> after --> transform --> URL --> " + server + "?" + params);
            return server + "?" + params;
        } else if (url.contains("https://act.qzone.qq.com/vip/meteor/m/p/")) {
            // This variant signs a different key order, with the open key named accesstoken, and
            // lower-cases the digest.
            String toSign = "accesstoken=" + qqOpenKey +
                    "&appid=" + init.getAppid() +
                    "&openid=" + qqOpenId +
                    "&partition=" + qqPartition +
                    "&roleid=" + qqRoleId +
                    "&appkey=" + init.getAppkey();
            String sig = YSDKPlatformUtil.md5(toSign).toLowerCase();
            String params = "sig=" + sig +
                    "&accesstoken=" + qqOpenKey +
                    "&appid=" + init.getAppid() +
                    "&openid=" + qqOpenId +
                    "&partition=" + qqPartition +
                    "&roleid=" + qqRoleId;
            BaseBelvaZoCore.sendLog("ysdk --> after --> transform --> URL --> https://act.qzone.qq.com/vip/meteor/m/p/" +
                    "7ef134d11d823759d50d9b61477a718f2591" + "?" + params);
            return "https://act.qzone.qq.com/vip/meteor/m/p/" +
                    "7ef134d11d823759d50d9b61477a718f2591" + "?" + params;
        } else {
            return super.transformURLForChannel(url);
        }
    }

    /**
     * Listener kept for the pending real-name query; queryCertification reports through whichever
     * listener was stored last.
     */
    private SQResultListener mSearchAuthMessageHandler;

    /**
     * 处理一些渠道特定的功能    ，如查询实名信息
     *
     * @param context
     * @param feature：功能标识，扩展用
     * @param param：功能所需参数，扩展用
     * @param searchAuthMessageHandler：回调，扩展用
     */
    @Override
    public void performFeature(Context context, String feature, Object param,
                               SQResultListener searchAuthMessageHandler) {
        BaseBelvaZoCore.sendLog("通用扩展接口");
        // A null feature makes this switch on a String throw NullPointerException before any case
        // is checked.
        switch (feature) {
            case "searchAuthMessageHandler":
                BaseBelvaZoCore.sendLog("YSDK查询实名信息接口");
                // The handler is stored before the query so that the asynchronous YSDK callback
                // can still reach it.
                mSearchAuthMessageHandler = searchAuthMessageHandler;
                queryCertification();
                break;
            default:
                super.performFeature(context, feature, param, searchAuthMessageHandler);
                break;
        }
    }

    private void queryCertification() {
        YSDKApi.queryCertification(new QueryCertificationCallback() {
            @Override
            public void onQueryCertification(CertificationRect certificationRect) {
                // Copies the error code, message, real-name state and adult type into a Bundle and
                // always reports through onSuccess, even when the error code is not zero.
                BaseBelvaZoCore.sendLog(certificationRect.toString());
                Bundle bundle = new Bundle();
                bundle.putInt("errorCode", certificationRect.getErrorCode());
                bundle.putString("msg", certificationRect.getMsg());
                bundle.putInt("isRealName", certificationRect.isRealName());
                bundle.putInt("adultType", certificationRect.getAdultType());
                mSearchAuthMessageHandler.onSuccess(bundle);
            }
        });
    }

    /** 内部类配置 ***/

    public class YSDKCallback implements UserListener, BuglyListener,
            PayListener, AntiAddictListener {

        /**
         * Handles YSDK login results: it records which platform answered, marks a success seen
         * before the first loginPlatform call, and then chooses by flag between reporting a
         * failure, relaunching login and verifying with the server.
         */
        @Override
        public void OnLoginNotify(UserLoginRet ret) {
            BelvaZoCore.sendLog("收到腾讯登录OnLoginNotify的处理回调,-->" +
                    "\nflag:" + ret.flag +
                    "\nmsg:" + ret.msg +
                    "\nplatform:" + ret.platform +
                    "\nopenid:" + ret.open_id + "\n");
            hasLoginCallback = true;
            isLoggingIn = false;
            // Platform 1 means QQ and 2 WeChat; other values leave tencentType as it was.
            switch (ret.platform) {
                case 1:
                    tencentType = "0"; // qq
                    break;
                case 2:
                    tencentType = "1"; // 微信
                    break;
            }
            // This is recorded even when no login listener is set yet, so a startup auto-login
            // lets the first loginPlatform call skip the UI.
            if ((ret.flag == 0 || 3103 == ret.flag) && isFirstLogin) {
                hasStartCallBackSuccess = true;
                BelvaZoCore.sendLog("---------------->OnLoginNotify---------hasStartCallBackScuucess=" + hasStartCallBackSuccess);
            }
            // Without a login listener, any notification that arrives before the first
            // loginPlatform call stops here after the flags are set.
            if (tencent_loginListener == null) {
                BaseBelvaZoCore.sendLog("tencent_loginListener == null啦!");
                return;
            }
            // Java matches cases by value, so the default case placed before 3105 and 0 does not
            // catch those flags; each case ends with break.
            switch (ret.flag) {
                case 3100: // 登录态失效
                    BaseBelvaZoCore.sendLog("登录态失效");
                    if (!isAuth) {
                        BelvaZoCore.sendLog("腾讯登录失败,重新拉起登录界面:" + ret.msg);
                        sqTrackManager.trackAction("p_login_fail", false, false);
                        // Relaunches login through loginHandler, which calls loginPlatform with
                        // the inherited listener field.
                        loginHandler.sendEmptyMessageAtTime(0, 1000L);
                    }
                    break;
                case 3103: // 登录弹出实名认证
                    BaseBelvaZoCore.sendLog("登录弹出实名认证");
                    // Setting isAuth makes a following 3100 result skip the relaunch while the
                    // real-name step is pending.
                    isAuth = true;
                    sqTrackManager.trackAction("p_login_fail", false, false);
                    if (tencent_loginListener != null) {
                        tencent_loginListener.onFailture(3103, "渠道强制实名认证，登录失败");
                    }
                    hideLoginDialog();
                    break;
                case 3101:
                    if (tencent_loginListener != null) {
                        tencent_loginListener.onFailture(3101, "渠道强制实名认证，登录失败");
                    }
                    hideLoginDialog();
                    break;
                default: // 登录失败
                    BelvaZoCore.sendLog("腾讯登录失败,重新拉起登录界面:" + ret.msg);
                    sqTrackManager.trackAction("p_login_fail", false, false);
                    loginHandler.sendEmptyMessageAtTime(0, 1000L);
                    break;
                case 3105:// 游客模式退出
                    BelvaZoCore.sendLog("腾讯游客模式退出,重新拉起登录界面:" + ret.msg);
                    loginHandler.sendEmptyMessageAtTime(0, 1000L);
                    break;
                case 0:// 登录成功
                    isAuth = false;
                    BelvaZoCore.sendLog("腾讯登录成功:" + ret.platform);
                    // The record is saved before the dialog is hidden and verification starts, so
                    // payments can use the new tokens.
                    recordTencentLogin();
                    hideLoginDialog();
                    // After a role has been submitted or created, a repeated success does not
                    // trigger a second token verification.
                    if (isGameLoginSuccess) {
                        BelvaZoCore.sendLog("玩家已经登录成功了，不在反复登录！");
                    } else {
                        BelvaZoCore.sendLog("玩家还未登录成功过，尝试登录服务器..");
                        isTencentLogout = false;
                        isChangeAccount = false;
                        loginTo37();
                    }
                    break;
            }
        }

        @Override
        public void OnRelationNotify(UserRelationRet ret) {

        }

        /**
         * Handles a launch from the QQ or WeChat app: flag 3302 waits for OnLoginNotify, and any
         * other flag is treated as a different account, switching the listener and forcing a
         * relogin.
         */
        @Override
        public void OnWakeupNotify(WakeupRet ret) {
            BelvaZoCore.sendLog("收到腾讯唤醒OnWakeupNotify处理回调,-->\n flag:" + ret.flag + "\n msg:" + ret.msg + "\n platform:"
                    + ret.platform + "\n openid:" + ret.open_id + "\n");
            hasLoginCallback = true;
            isLoggingIn = false;
            switch (ret.flag) {
                case 3302: // 用拉起的账号登录
                    BelvaZoCore.sendLog("用拉起的账号登录，登录结果在OnLoginNotify()中回调");
                    break;
                default: // 异账号
                    BelvaZoCore.sendLog("异账号时，游戏需要弹出提示框让用户选择需要登陆的账号");
                    // The next relogin reports to the switch listener, and the account-switch
                    // flags make the dialog block the back key.
                    listener = tencent_switchListener;
                    isTencentLogout = true;
                    isChangeAccount = true;
                    loginHandler.sendEmptyMessageDelayed(0, 500);
                    break;
            }
        }

        @Override
        public byte[] OnCrashExtDataNotify() {
            // No extra binary data is attached to crash reports.
            return null;
        }

        /**
         * YSDK规范，附带bugly标记信息为游戏代码<br>
         * 渠道可直接用这个，添加describe回调信息。
         */
        @Override
        public String OnCrashExtMessageNotify() {
            // Adds the stored user id and name to crash reports, placed between two fixed marker
            // lines.
            String uid = MultiSDKUtils.getUserid(context);
            String uname = MultiSDKUtils.getUsername(context);
            return "-------sq data start------" + "uid=" + uid + "uname=" + uname + "-------sq data end--------";
        }

        @Override
        public void OnPayNotify(final PayRet ret) {
            /**
             * 返回值: 0 ==> 支付成功 2 ==>支付异常，请重试 -1 ==> 支付结果未知，建议查询余额 1 ==> 用户取消支付 3100==>登陆态过期，请重新登陆
             */
            BelvaZoCore.sendLog("支付回调：" + ret.toString());
            // With ret 0 the outcome is read from payState; any other ret is read from flag.
            if (ret.ret == 0) {
                switch (ret.payState) {
                    case 0:
                        BelvaZoCore.sendLog("米大师支付成功");
                        // 将二次扣款的运行放置到主线程上去
                        Handler handler = new Handler(context.getMainLooper());
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                paySecond();
                            }
                        });
                        break;
                    case 1:
                        BelvaZoCore.sendLog("用户取消支付：");
                        if (tencent_payListener != null) {
                            tencent_payListener.onFailture(1, "用户取消支付");
                        }
                        break;
                    case 2:
                        BelvaZoCore.sendLog("支付异常");
                        if (tencent_payListener != null) {
                            tencent_payListener.onFailture(2, "支付异常，请重试.");
                        }
                        break;
                    case -1:// 未知。建议查询余额。
                        BelvaZoCore.sendLog("用户支付结果未知，建议查询余额：");
                        if (tencent_payListener != null) {
                            tencent_payListener.onFailture(-1, "用户支付结果未知，请查询余额");
                        }
                        break;
                    default:
                        BelvaZoCore.sendLog("支付结束");
                        if (tencent_payListener != null) {
                            tencent_payListener.onFailture(ret.payState, "支付结束.");
                        }
                        break;
                }
            } else {
                switch (ret.flag) {
                    case 4002: // 支付API参数错误，请检查后重试。
                        BelvaZoCore.sendLog("支付失败，参数错误");
                        if (tencent_payListener != null) {
                            tencent_payListener.onFailture(4002, "支付失败，参数错误");
                        }
                        break;
                    // An expired session fails the payment and, only when a pay listener exists,
                    // starts a relogin reported to the switch listener.
                    case 3100:// 登陆态过期，请重新登陆
                        BelvaZoCore.sendLog("登陆态过期，请重新登陆：");
                        if (tencent_payListener != null) {
                            tencent_payListener.onFailture(3100,
                                    "登陆态过期，请重新登陆");
                            isChangeAccount = true;
                            isTencentLogout = true;
                            listener = tencent_switchListener;
                            loginHandler.sendEmptyMessageDelayed(0, 500);
                        }
                        break;
                    // 用qq钱包时，可能会获取到这个结果码。
                    case 4001: // QQ支付：用户取消支付
                        BelvaZoCore.sendLog("用户取消支付");
                        // A 4001 result still posts paySecond to the main looper, and the 4001
                        // failure reaches the game first, because the posted task runs only after
                        // this callback returns.
                        if (tencent_payListener != null) {
                            // 将二次扣款的运行放置到主线程上去
                            Handler handler = new Handler(context.getMainLooper());
                            handler.post(new Runnable() {
                                public void run() {
                                    BelvaZoCore.sendLog("QQ钱包支付调用二次充值接口");
                                    paySecond();
                                }
                            });
                            tencent_payListener.onFailture(4001, "用户取消支付");
                        }
                        break;
                    default:
                        BelvaZoCore.sendLog("支付异常");
                        if (tencent_payListener != null) {
                            tencent_payListener.onFailture(ret.flag, "支付异常，请重试.");
                        }
                        break;
                }
            }

        }

        @Override
        public void onTimeLimitNotify(AntiAddictRet ret) {
            BaseBelvaZoCore.sendLog("onTimeLimitNotify");
            // Both anti-addiction notices are passed to AntiAddictManager.executeInstruction with
            // the context.
            AntiAddictManager.executeInstruction(ret, context);
        }

        @Override
        public void onLoginLimitNotify(AntiAddictRet ret) {
            BaseBelvaZoCore.sendLog("onLoginLimitNotify");
            AntiAddictManager.executeInstruction(ret, context);
        }

    }

    /**
     * Every message reruns loginPlatform with the current inherited listener field, so callers set
     * that field before they send; the message contents are ignored.
     */
    private Handler loginHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            BelvaZoCore.sendLog("---------------->调用loginHandler");
            YSDKPlatform.this.loginPlatform(listener);
        }
    };

    /**
     * Runs after the three-second delay set in onResume: if YSDK has still not called back for a
     * launched QQ or WeChat login, it clears the launch flags and relaunches login through
     * loginHandler.
     */
    private Handler loginCheckHandler = new Handler() {
        @SuppressWarnings("deprecation")
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            BelvaZoCore.sendLog("开始检查YSDK登录回调，是否有？" + hasLoginCallback);
            // A callback that arrived during the delay only clears the launch flags, so the check
            // does not repeat on the next resume.
            if (hasLoginCallback) {
                hasWXLogin = false;
                hasQQLogin = false;
            } else {
                if (hasWXLogin || hasQQLogin) {
                    BelvaZoCore.sendLog("通过微信或者QQ登录，并且没有回调，重新调起登录界面");
                    isLoggingIn = false;
                    hasWXLogin = false;
                    hasQQLogin = false;
                    loginHandler.sendEmptyMessageAtTime(0, 200);
                }
            }
        }
    };
}
