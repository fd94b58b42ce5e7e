/*
 * Runs a phone one-click login in stages. login stores the callback and requests gateway URLs.
 * handleGwUrlResult then saves the request id, registers a local broadcast receiver, starts a
 * 10-second timeout and sends the URLs as a game event. A broadcast whose request id matches is
 * exchanged for a login through GwTokenLoginRequest; success hides the loading view and opens
 * PhoneOauthDialog with the same callback. Every failure path calls notifyFailure, and both the
 * request and the result are reported.
 */
package com.tencent.ysdk.shell;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.gamematrixsdk.CgSdk;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YSDKCore;

import java.util.HashMap;
import java.util.Map;

public class CgPhoneOauthLoginStrategy implements LoginStrategy {
    /**
     * Set by login and read by notifyFailure and PhoneOauthDialog. A new login call replaces it.
     */
    private LoginStrategy.Callback callback;
    /**
     * Request id from the gateway URL response. A broadcast is accepted only when it carries this
     * same id.
     */
    private String requestId;
    /**
     * Start of the current attempt in milliseconds. reportOneClickResult subtracts it to get the
     * elapsed seconds.
     */
    private long startTime;
    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.debug("YSDK.CGPhoneOauthLoginStrategy", "onReceive");
            PhoneOauthResult phoneOauthResult = PhoneOauthResult.fromIntent(intent);
            String requestIdStr = phoneOauthResult.getRequestId();
            // An empty stored id, an empty received id or a mismatch reports -8 and fails. Only a
            // matching id goes on to the token exchange.
            if (TextUtils.isEmpty(CgPhoneOauthLoginStrategy.this.requestId) || TextUtils.isEmpty(requestIdStr) || !CgPhoneOauthLoginStrategy.this.requestId.equals(requestIdStr)) {
                CgPhoneOauthLoginStrategy.this.reportOneClickResult(-8);
                CgPhoneOauthLoginStrategy.this.notifyFailure();
            } else {
                CgPhoneOauthLoginStrategy.this.handleGwTokenListResult(phoneOauthResult);
            }
            // Both branches cancel the pending timeout and unregister the receiver, so one
            // broadcast ends the wait and the timeout cannot fail the attempt a second time.
            if (CgPhoneOauthLoginStrategy.this.timeoutHandler != null) {
                CgPhoneOauthLoginStrategy.this.timeoutHandler.removeMessages(2314);
            }
            LocalBroadcastHelper.getInstance(context).unregisterReceiver(this);
        }
    };
    // Gives up waiting for the token list broadcast after the timeout
    private Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            // Message 2314 is the one registerReceiver posts with a delay. When it arrives, the
            // receiver is dropped and the login fails without a result report.
            super.dispatchMessage(msg);
            if (msg.what == 2314) {
                if (CgPhoneOauthLoginStrategy.this.resultReceiver != null) {
                    LocalBroadcastHelper.getInstance(YSDKCore.getInstance().getCurrentActivity()).unregisterReceiver(CgPhoneOauthLoginStrategy.this.resultReceiver);
                }
                CgPhoneOauthLoginStrategy.this.notifyFailure();
            }
        }
    };

    @Override
    public void login(LoginStrategy.Callback loginCallback) {
        this.callback = loginCallback;
        startOneClickLogin();
    }

    /**
     * The auth type is ignored, so both login overloads run the same flow.
     */
    @Override
    public void login(AuthType authType, LoginStrategy.Callback loginCallback) {
        login(loginCallback);
    }

    /**
     * Always 0, so onFail receives the same code whichever stage failed.
     */
    public int getErrorCode() {
        return 0;
    }

    private void startOneClickLogin() {
        // The start time is recorded before the request report and the network call, so the
        // reported elapsed time covers the whole attempt.
        this.startTime = System.currentTimeMillis();
        reportOneClickRequest();
        NetworkClient.getInstance().enqueue(new GetGwUrlRequest(new ResultListener<GetGwUrlResponse>() {
            @Override
            public void onResult(GetGwUrlResponse rsp) {
                Logger.debug("YSDK.Phone", "getGwUrlResult= " + rsp);
                // A missing response or a non-zero ret fails before the list and request id are checked.
                if (rsp == null || rsp.ret != 0) {
                    CgPhoneOauthLoginStrategy.this.notifyFailure();
                } else if (rsp == null || rsp.getGwUrlList() == null || rsp.getGwUrlList().size() == 0 || TextUtils.isEmpty(rsp.getRequestId())) {
                    CgPhoneOauthLoginStrategy.this.notifyFailure();
                } else {
                    CgPhoneOauthLoginStrategy.this.handleGwUrlResult(rsp);
                }
            }
        }));
    }

    private void reportOneClickResult(int ret) {
        // Integer division truncates, so 2500 ms elapsed reports 2.
        long costInSeconds = (System.currentTimeMillis() - this.startTime) / 1000;
        Map reportFields = new HashMap();
        UserLoginRet loginRet = new UserLoginRet();
        // Fills loginRet from the stored login record so the report carries its open_id.
        UserLoginManager.getInstance().getLoginRecord(loginRet);
        // loginType is "11" in the cloud environment and "9" otherwise. reportOneClickRequest
        // always sends "9".
        reportFields.put("loginType", EnvManager.getInstance().isCloudEnv() ? "11" : "9");
        reportFields.put("oneClickRequestStatus", "" + ret);
        reportFields.put("phoneOneClickCosTimeSeconds", "" + costInSeconds);
        reportFields.put("offerid", YSDKCore.getInstance().getOfferId());
        reportFields.put("channel", YSDKCore.getInstance().getChannel());
        LoginReporter.reportUserEvent("YSDK_User_OneClick_Result", 0, "user oneClick request", ePlatform.Phone.val(), loginRet.open_id, reportFields, System.currentTimeMillis(), true, LoginType.Default, "");
    }

    private void handleGwTokenListResult(PhoneOauthResult result) {
        Logger.debug("YSDK.Phone", "handleCGPhoneOauthGetGwTokenListResult= " + result.toString());
        // A failed broadcast result reports -6 and fails without making any network call.
        if (!result.isSuccess()) {
            reportOneClickResult(-6);
            notifyFailure();
            return;
        }
        // Captured by the listener below so the dialog can receive the token data later.
        final PhoneOauthResult oauthResult = result;
        NetworkClient.getInstance().enqueue(new GwTokenLoginRequest(result.getTokenData(), result.getRequestId(), new ResultListener<GwTokenLoginResponse>() {
            @Override
            public void onResult(GwTokenLoginResponse response) {
                Logger.debug("YSDK.Phone", "response= " + response.toString() + " , ret= " + response.ret);
                // A non-zero ret from the token login reports -7 and fails. Zero reports 1 and
                // goes on to the dialog.
                if (response.ret != 0) {
                    CgPhoneOauthLoginStrategy.this.reportOneClickResult(-7);
                    CgPhoneOauthLoginStrategy.this.notifyFailure();
                    return;
                }
                CgPhoneOauthLoginStrategy.this.reportOneClickResult(1);
                // The dialog work is posted through UiUtils.runOnUiThread instead of running
                // directly inside the network listener.
                UiUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingManager.getInstance().hide();
                        // The dialog gets the original callback, so the final login outcome is
                        // delivered from there and not by this class.
                        new PhoneOauthDialog(oauthResult.getTokenData(), response, CgPhoneOauthLoginStrategy.this.callback).show();
                    }
                });
            }
        }));
    }

    private void handleGwUrlResult(final GetGwUrlResponse rsp) {
        // The id must be stored and the receiver registered before the event is sent. Otherwise an
        // early broadcast could be missed or rejected as a mismatch.
        this.requestId = rsp.getRequestId();
        registerReceiver();
        BaseRemoteEvent remoteEvent = new PhoneGwTokenListEvent(rsp.getGwUrlList(), rsp.getRequestId());
        try {
            // Catching UnsatisfiedLinkError and NoSuchMethodError along with Exception turns a
            // CgSdk that cannot be called at run time into an ordinary failure.
            CgSdk.getInstance().sendGameEvent(remoteEvent.getEventData());
        } catch (UnsatisfiedLinkError | NoSuchMethodError | Exception e) {
            // Nothing will answer, so the wait ends here and the timeout does not fail a second time.
            this.timeoutHandler.removeMessages(2314);
            LocalBroadcastHelper.getInstance(YSDKCore.getInstance().getCurrentActivity()).unregisterReceiver(this.resultReceiver);
            notifyFailure();
        }
    }

    private void notifyFailure() {
        // The callback is read once. A null callback makes the failure silent.
        LoginStrategy.Callback loginCallback = this.callback;
        if (loginCallback != null) {
            loginCallback.onFail(getErrorCode());
        }
    }

    private void reportOneClickRequest() {
        Map reportFields = new HashMap();
        UserLoginRet ret = new UserLoginRet();
        UserLoginManager.getInstance().getLoginRecord(ret);
        reportFields.put("loginType", "9");
        reportFields.put("offerid", YSDKCore.getInstance().getOfferId());
        reportFields.put("channel", YSDKCore.getInstance().getChannel());
        LoginReporter.reportUserEvent("YSDK_User_OneClick_Request", 0, "user oneClick request", ePlatform.Phone.val(), ret.open_id, reportFields, System.currentTimeMillis(), true, LoginType.Default, "");
    }

    private void registerReceiver() {
        // Listens only for this one action on the local broadcast helper of the current activity.
        IntentFilter filter = new IntentFilter("com.tencent.ysdk.YSDK_CG_PHONE_OAUTH_GET_GW_TOKEN_LIST_RESULT");
        LocalBroadcastHelper.getInstance(YSDKCore.getInstance().getCurrentActivity()).registerReceiver(this.resultReceiver, filter);
        // Posts the timeout message 10000 ms after registration. It is cleared by the receiver, by
        // the send failure path, or it fires once.
        this.timeoutHandler.sendEmptyMessageDelayed(2314, 10000);
    }
}
