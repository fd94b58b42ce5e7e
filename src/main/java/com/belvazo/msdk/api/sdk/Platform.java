/*
 * Connects a game to one channel's SDK, with the SDK server in between. start runs the channel's
 * initPlatform hook. login stores the game's listener, drops repeat calls while isLoggingIn is
 * set, and hands over to loginPlatform; the channel then passes the server reply to
 * loginSuccessCallBack, which stores the account through MultiSDKUtils and reports a bundle. pay
 * first creates an order on the SDK server from the stored uid, token and pdata, and only on state
 * 1 hands the server's moid and msgExt to payPlatform. The other public methods are defaults a
 * channel may override.
 */
package com.belvazo.msdk.api.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belvazo.msdk.BaseBelvaZoCore;
import com.belvazo.msdk.api.InitBean;
import com.belvazo.msdk.api.MRequestCallBack;
import com.belvazo.msdk.api.MRequestManager;
import com.belvazo.msdk.api.MultiSDKUtils;
import com.ralrotia.core.SQResultListener;
import com.belvazo.msdk.api.tool.IScreenshotListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A channel's part of the SDK: the game's calls come here, the channel fills in the hooks
 * (initPlatform, loginPlatform, payPlatform). Logs in with the SDK server and creates orders on it.
 */
public abstract class Platform {
    protected Context context;
    protected InitBean init;
    protected SQResultListener initListener;
    /**
     * Built in the constructor for this context; pay sends its orders through it.
     */
    protected MRequestManager requestManager;
    /** The login listener in force: the game's, or the one of an account change. */
    protected SQResultListener listener;
    /** True from a login call until the channel takes it. */
    protected boolean isLoggingIn = false;
    /** Extra values the channel adds to the game's login bundle. */
    protected HashMap<String, String> loginCallbackExtendParams;
    /** The channel's login data, sent with each order. */
    protected String pdata;
    protected HashMap<String, String> userMap;

    /**
     * Only keeps the arguments and builds the request manager; no channel work starts until start
     * is called.
     */
    public Platform(Context context, InitBean init, SQResultListener initListener) {
        this.context = context;
        this.init = init;
        this.initListener = initListener;
        this.requestManager = new MRequestManager(context);
    }

    /**
     * Starts the channel. The creator calls it once the object is built, since a subclass's field
     * initialisers run after this constructor.
     */
    public void start() {
        initPlatform();
    }

    /**
     * Channel init, run by start.
     */
    protected abstract void initPlatform();

    /**
     * Run by login with the game's listener, and only when no login is already in progress.
     */
    protected abstract void loginPlatform(SQResultListener loginListener);

    /**
     * Run only after the server has created the order: customKeyId carries the server's moid and
     * msgExt its msgExt, while the other arguments are the game's own values.
     */
    protected abstract void payPlatform(Context context, String productId, String productDesc, String amount,
                                        String exchange, String customCallbackUrl, String roleId, String roleName,
                                        String serverId, int roleLevel, float money, int ratio,
                                        String customKeyId, String msgExt, SQResultListener payListener);

    public void login(Context context, SQResultListener loginListener) {
        // A second call made while the flag is set is only logged, so the first call's listener
        // stays the one in force.
        if (isLoggingIn) {
            BaseBelvaZoCore.sendLog("登录进行中，忽略重复登录");
            return;
        }
        // Set before loginPlatform runs, so a login call made from inside the channel hook is
        // ignored as well.
        isLoggingIn = true;
        this.listener = loginListener;
        loginPlatform(loginListener);
    }

    /**
     * Reads the server's login reply {state, msg, data{uid, uname, token, code}}, keeps the account and
     * reports it with the channel's extra values to the listener.
     */
    protected void loginSuccessCallBack(String serverResult, SQResultListener loginListener) {
        // With no listener the reply is not read at all, so no account is stored.
        if (loginListener == null) {
            BaseBelvaZoCore.sendLog("login listener is null");
            return;
        }
        try {
            JSONObject json = new JSONObject(serverResult);
            // A reply with a state other than 1 reports 203 with the server's msg; a missing state
            // makes getInt throw, which ends in the parse-failure branch below.
            if (json.getInt("state") != 1) {
                loginListener.onFailture(203, json.optString("msg"));
                return;
            }
            JSONObject data = json.getJSONObject("data");
            String uid = data.getString("uid");
            String uname = data.getString("uname");
            String token = data.getString("token");
            // The account is stored before the listener is told, so the values are already saved
            // when onSuccess runs.
            MultiSDKUtils.setUserid(context, uid);
            MultiSDKUtils.setUsername(context, uname);
            MultiSDKUtils.setToken(context, token);
            // code is optional: optString gives "" when it is absent.
            MultiSDKUtils.setCodeOfLogin(context, data.optString("code"));
            Bundle bundle = new Bundle();
            bundle.putString("userid", uid);
            bundle.putString("username", uname);
            bundle.putString("token", token);
            // Extra values go in after the three account keys, so an extra key named userid,
            // username or token replaces the server's value.
            if (loginCallbackExtendParams != null) {
                for (Map.Entry<String, String> entry : loginCallbackExtendParams.entrySet()) {
                    bundle.putString(entry.getKey(), entry.getValue());
                }
            }
            loginListener.onSuccess(bundle);
        } catch (JSONException e) {
            // Bad JSON or a missing data, uid, uname or token all end here with code 203.
            loginListener.onFailture(203, "登录数据解析失败");
        }
    }

    /**
     * Gives the JSON text of the map's entries, e.g. {"a":"1"}.
     */
    protected String mapToJson(HashMap<String, String> map) {
        return new JSONObject(map).toString();
    }

    /** Creates the order on the SDK server, then hands its id and the server's data to the channel. */
    public void pay(final Context context, final String productId, final String productDesc, final String amount,
                    final String exchange, final String customCallbackUrl, final String roleId,
                    final String roleName, final String serverId, final int roleLevel,
                    final float money, final int ratio, final SQResultListener payListener) {
        HashMap<String, String> order = new HashMap<String, String>();
        order.put("uid", MultiSDKUtils.getUserid(context));
        order.put("token", MultiSDKUtils.getToken(context));
        order.put("doid", productId);
        order.put("dpt", productDesc);
        order.put("dcn", amount);
        order.put("dext", exchange);
        order.put("callback", customCallbackUrl);
        order.put("drid", roleId);
        order.put("drname", roleName);
        order.put("dsid", serverId);
        // Numbers are sent as text by concatenation: roleLevel 5 gives "5", money 6f gives "6.0",
        // ratio 10 gives "10".
        order.put("drlevel", roleLevel + "");
        order.put("dmoney", money + "");
        order.put("dradio", ratio + "");
        order.put("pdata", pdata);
        requestManager.orderRequest(order, new MRequestCallBack() {
            @Override
            public void onRequestSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // Each failure reports code 203 to the pay listener: a state other than 1, a
                    // reply that cannot be parsed, a missing moid or msgExt, or a network error.
                    if (json.getInt("state") != 1) {
                        payListener.onFailture(203, json.optString("msg"));
                        return;
                    }
                    JSONObject data = json.getJSONObject("data");
                    // getString throws when moid or msgExt is missing, so the channel is never
                    // asked to pay without a server order id.
                    payPlatform(context, productId, productDesc, amount, exchange, customCallbackUrl, roleId,
                            roleName, serverId, roleLevel, money, ratio, data.getString("moid"),
                            data.getString("msgExt"), payListener);
                } catch (JSONException e) {
                    payListener.onFailture(203, "下单失败，请稍后再试");
                }
            }

            @Override
            public void onRequestError(String error) {
                payListener.onFailture(203, "网络异常，请稍后重试.");
            }
        });
    }

    /**
     * The default reports success at once with an empty bundle and clears no stored account data.
     */
    public void logout(Context context, SQResultListener logoutListener) {
        logoutListener.onSuccess(new Bundle());
    }

    /**
     * The default does nothing, so the listener is never called.
     */
    public void changeAccount(Context context, SQResultListener loginListener) {
    }

    public void submitRoleInfo(HashMap<String, String> roleInfoMap) {
    }

    public void creatRoleInfo(HashMap<String, String> roleInfoMap) {
    }

    public void upgradeRoleInfo(HashMap<String, String> roleInfoMap) {
    }

    public void setSwitchAccountListener(SQResultListener switchAccountListener) {
    }

    public void setScreenshotListener(IScreenshotListener screenshotListener) {
    }

    /**
     * The default returns the url unchanged.
     */
    public String transformURLForChannel(String url) {
        return url;
    }

    /**
     * Any feature a channel does not handle reports -1 with the feature's name; a null callback is
     * skipped quietly.
     */
    public void performFeature(Context context, String feature, Object param, SQResultListener callback) {
        if (callback != null) {
            callback.onFailture(-1, "不支持的功能: " + feature);
        }
    }

    /**
     * The lifecycle hooks do nothing by default; the game forwards its activity events here for
     * channels that need them.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onRestart() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
