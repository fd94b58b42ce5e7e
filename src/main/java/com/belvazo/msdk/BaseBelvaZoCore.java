/*
 * Every instance method passes its arguments unchanged to the Platform in platform; the only other
 * work is sendLog, which writes to LogUtil. platform is null until a subclass assigns it, as
 * BelvaZoCore.init does, so every forwarding call made before that throws NullPointerException.
 * Call order therefore matters: init first, then login, pay and the lifecycle forwards.
 */
package com.belvazo.msdk;

import android.content.Context;
import android.content.Intent;

import com.belvazo.common.util.LogUtil;
import com.ralrotia.core.SQResultListener;
import com.belvazo.msdk.api.sdk.Platform;
import com.belvazo.msdk.api.tool.IScreenshotListener;

import java.util.HashMap;

/**
 * Hands the game's calls and its activity's lifecycle to the channel Platform.
 */
public class BaseBelvaZoCore {
    /**
     * Protected so the subclass can create and assign the Platform; it is replaced each time init
     * runs.
     */
    protected Platform platform;

    /**
     * Static, so it can be called without an instance and before platform exists.
     */
    public static void sendLog(String msg) {
        LogUtil.i(msg);
    }

    public void login(Context context, SQResultListener loginListener) {
        platform.login(context, loginListener);
    }

    public void changeAccount(Context context, SQResultListener loginListener) {
        platform.changeAccount(context, loginListener);
    }

    public void logout(Context context, SQResultListener logoutListener) {
        platform.logout(context, logoutListener);
    }

    /**
     * All thirteen arguments go to Platform.pay in the same order; swapping the amount, money or
     * ratio positions would silently change the order sent.
     */
    public void pay(Context context, String productId, String productDesc, String amount, String exchange,
                    String customCallbackUrl, String roleId, String roleName, String serverId, int roleLevel,
                    float money, int ratio, SQResultListener payListener) {
        platform.pay(context, productId, productDesc, amount, exchange, customCallbackUrl, roleId, roleName,
                serverId, roleLevel, money, ratio, payListener);
    }

    public void submitRoleInfo(HashMap<String, String> roleInfo) {
        platform.submitRoleInfo(roleInfo);
    }

    public void creatRoleInfo(HashMap<String, String> roleInfo) {
        platform.creatRoleInfo(roleInfo);
    }

    public void upgradeRoleInfo(HashMap<String, String> roleInfo) {
        platform.upgradeRoleInfo(roleInfo);
    }

    public void setSwitchAccountListener(SQResultListener switchAccountListener) {
        platform.setSwitchAccountListener(switchAccountListener);
    }

    public void setScreenshotListener(IScreenshotListener screenshotListener) {
        platform.setScreenshotListener(screenshotListener);
    }

    public String transformURLForChannel(String url) {
        return platform.transformURLForChannel(url);
    }

    public void performFeature(Context context, String feature, Object param, SQResultListener callback) {
        platform.performFeature(context, feature, param, callback);
    }

    /**
     * The lifecycle forwards must be called from the matching Activity callbacks, after super, as
     * GameActivity does.
     */
    public void onResume() {
        platform.onResume();
    }

    public void onPause() {
        platform.onPause();
    }

    public void onRestart() {
        platform.onRestart();
    }

    public void onNewIntent(Intent intent) {
        platform.onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        platform.onActivityResult(requestCode, resultCode, data);
    }
}
