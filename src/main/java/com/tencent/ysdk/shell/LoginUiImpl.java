/*
 * Login UI for the module. startLogin keeps a weak activity reference and hands off to
 * LoginPresenter, which holds this instance through attachUi. restartLogin either makes a hidden
 * LoginDialog visible again or builds a new one whose platform mask comes from
 * createLoginUiConfig. hideLoginUi only makes the dialog invisible, dismissLoginUi closes it and
 * finishes the activity, and onLoginUiClose reports a user cancel before dismissing. Visibility
 * changes are passed to the optional IYsdkLoginUiCallback.
 */
package com.tencent.ysdk.shell;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.tencent.ysdk.framework.login.YsdkLoginConfig;
import com.tencent.ysdk.module.user.IYSDKLoginUi;
import com.tencent.ysdk.module.user.IYsdkLoginPresenter;
import com.tencent.ysdk.module.user.IYsdkLoginUiCallback;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.YSDKLoginActivity;
import com.tencent.ysdk.shell.framework.YSDKCore;

import java.lang.ref.WeakReference;

public class LoginUiImpl implements IYSDKLoginUi {
    private static final String TAG = ("YSDK." + LoginUiImpl.class.getSimpleName());
    /**
     * Weak, so the activity can still be collected. restartLogin starts YSDKLoginActivity instead
     * when the activity is gone.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Null until restartLogin builds a dialog, and null again after dismissLoginUi.
     */
    private LoginDialog loginDialog;
    /**
     * Set by attachLoginUiConfig. While it is null, createLoginUiConfig returns mask 0.
     */
    private YsdkLoginConfig loginConfig;
    private IYsdkLoginUiCallback uiCallback;
    private IYsdkLoginPresenter presenter = new LoginPresenter();

    public LoginUiImpl() {
        // Registering in the constructor means the presenter already holds this UI when startLogin
        // hands off to it.
        this.presenter.attachUi(this);
    }

    @Override
    public void attachLoginUiConfig(YsdkLoginConfig config) {
        this.loginConfig = config;
    }

    @Override
    public void showLoading() {
        LoadingManager.getInstance().show();
    }

    @Override
    public void hideLoading() {
        LoadingManager.getInstance().hide();
    }

    @Override
    public void onLoginUiClose() {
        // A result with ret 1, flag 10002 and a cancel message goes to UserLoginManager before the
        // dialog and activity are torn down.
        UserLoginRet ret = new UserLoginRet();
        ret.ret = 1;
        ret.flag = 10002;
        ret.msg = "user cancel login";
        UserLoginManager.getInstance().notifyLoginResult(ret);
        dismissLoginUi();
    }

    @Override
    public void startLogin(Activity activity) {
        Logger.debug(TAG, "startLogin");
        this.activityRef = new WeakReference<>(activity);
        this.presenter.startLogin(activity);
    }

    @Override
    public void restartLogin() {
        Logger.debug(TAG, "restartLogin");
        LoadingManager.getInstance().hide();
        // Any Throwable is logged and swallowed, so no error from dialog or activity handling
        // reaches the caller.
        try {
            if (this.loginDialog != null) {
                // A hidden dialog is made visible again instead of creating a new one.
                if (this.loginDialog.getWindow().getDecorView().getVisibility() != View.VISIBLE) {
                    Logger.debug(TAG, "login dialog is showing");
                    this.loginDialog.getWindow().getDecorView().setVisibility(View.VISIBLE);
                    notifyVisibility(true);
                    return;
                }
                // A visible dialog is replaced, so it is not left showing.
                this.loginDialog.dismiss();
            }
            Activity activity = null;
            if (this.activityRef != null) {
                activity = this.activityRef.get();
            }
            // When the activity is gone, start YSDKLoginActivity from the app context;
            // FLAG_ACTIVITY_NEW_TASK is required outside an activity.
            if (activity == null) {
                Logger.debug(TAG, "weak activity is null");
                Intent intent = new Intent(YSDKCore.getInstance().getAppContext(), YSDKLoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                YSDKCore.getInstance().getAppContext().startActivity(intent);
                return;
            }
            LoadingManager.getInstance().hide();
            LoginPlatformConfig uiConfig = createLoginUiConfig();
            // Each restart creates a fresh dialog. The old reference is overwritten only after the
            // dismiss above.
            this.loginDialog = new LoginDialog(activity, uiConfig);
            UiUtils.showDialog(this.loginDialog);
            // The presenter restarts after the new dialog is shown, and listeners then hear that
            // the UI is visible.
            this.presenter.restartLogin(activity);
            notifyVisibility(true);
            LoginReporter.reportEvent("YSDK_Login_Interface_Show", 0, "login ui show", null, System.currentTimeMillis(), true, LoginType.Default, "");
        } catch (Throwable err) {
            Logger.error(TAG, "restartLogin fail " + err.getMessage());
        }
    }

    @Override
    public void hideLoginUi() {
        Logger.debug(TAG, "hideLoginUi");
        Dialog dialog = this.loginDialog;
        if (dialog != null) {
            // INVISIBLE: the dialog stays alive so restartLogin can reshow it.
            dialog.getWindow().getDecorView().setVisibility(View.INVISIBLE);
            notifyVisibility(false);
        }
        Logger.debug(TAG, "hideLoginUi finish");
    }

    @Override
    public void dismissLoginUi() {
        Logger.debug(TAG, "dismissLoginUi " + (this.loginDialog == null) + " " + (this.activityRef == null));
        // The dialog is dismissed and cleared first. The activity behind the weak reference is
        // then finished if it still exists. Errors are logged and do not propagate.
        try {
            if (this.loginDialog != null) {
                this.loginDialog.dismiss();
                this.loginDialog = null;
            }
            if (this.activityRef == null) {
                return;
            }
            Activity activity = this.activityRef.get();
            if (activity == null) {
                return;
            }
            activity.finish();
        } catch (Throwable err) {
            Logger.error(TAG, "dismissLoginUi " + err.getMessage());
        }
        Logger.debug(TAG, "dismissLoginUi finish");
    }

    @Override
    public void onActivityDestroy() {
        Logger.debug(TAG, "onActivityDestroy");
        // An activity being destroyed tears the UI down the same way as an explicit dismiss.
        dismissLoginUi();
    }

    @Override
    public void setLoginUiCallback(IYsdkLoginUiCallback callback) {
        this.uiCallback = callback;
    }

    private void notifyVisibility(boolean visible) {
        if (this.uiCallback != null) {
            this.uiCallback.onLoginUiVisibleChanged(visible);
        }
    }

    /**
     * Chooses the platform mask. No config gives 0. In the cloud environment a non-zero supported
     * mask is used, without bit 16 when phone login is hidden (for example 28 becomes 12).
     * Otherwise YSDK_SUPPORT_PHONE_LOGIN selects 28 or 12.
     */
    private LoginPlatformConfig createLoginUiConfig() {
        if (this.loginConfig == null) {
            return new LoginPlatformConfig(0);
        }
        if (EnvManager.getInstance().isCloudEnv()) {
            int platform = EnvManager.getInstance().getSupportLoginPlatforms();
            if (platform != 0) {
                // drop the phone platform bit when phone login is not to be shown
                if (!this.loginConfig.isShowPhoneLoginPlatform() && (platform & 16) == 16) {
                    // XOR clears the bit here because the test above has just shown that it is
                    // set.
                    platform ^= 16;
                }
                return new LoginPlatformConfig(platform);
            }
        }
        String value = "false";
        if (this.loginConfig.isShowPhoneLoginPlatform()) {
            value = "true";
        }
        // The config flag only supplies the fallback string passed to ConfigReader, so a value
        // found for YSDK_SUPPORT_PHONE_LOGIN decides between 28 and 12.
        if ("true".equals(ConfigReader.getValue("YSDK_SUPPORT_PHONE_LOGIN", value))) {
            return new LoginPlatformConfig(28);
        }
        return new LoginPlatformConfig(12);
    }
}
