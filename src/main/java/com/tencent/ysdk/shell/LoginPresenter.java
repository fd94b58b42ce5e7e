package com.tencent.ysdk.shell;

import android.app.Activity;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.IYSDKLoginUi;
import com.tencent.ysdk.module.user.IYsdkLoginPresenter;

/**
 * Shows the login UI and runs the platform login chosen in it: QQ and WeChat through LoginManager,
 * the phone through the gateway handler on a device or the cloud strategy in a cloud game.
 */
public class LoginPresenter implements IYsdkLoginPresenter, LoginStrategy.Callback {
    /**
     * The presenter whose UI restarted last. Dialog choices go to it and are dropped while there
     * is none.
     */
    private static volatile LoginPresenter active;
    private IYSDKLoginUi ui;

    @Override
    public void attachUi(IYSDKLoginUi ui) {
        this.ui = ui;
    }

    @Override
    public void startLogin(Activity activity) {
        // attachUi must be called first; ui is null until then.
        ui.restartLogin();
    }

    /**
     * The UI shows a new login dialog; this presenter takes its choices.
     */
    @Override
    public void restartLogin(Activity activity) {
        active = this;
    }

    /**
     * A platform bit of LoginPlatformConfig, or 0 when the dialog was cancelled.
     */
    static void choose(int bit) {
        LoginPresenter presenter = active;
        if (presenter != null) {
            presenter.onChosen(bit);
        }
    }

    private void onChosen(int bit) {
        if (bit == 0) {
            ui.onLoginUiClose();
            return;
        }
        ui.hideLoginUi();
        // Any non-phone bit other than QQ signs in with WeChat. The UI is dismissed whatever the
        // sign-in result.
        if (bit != LoginPlatformConfig.PHONE) {
            LoginManager.getInstance().loginWith(bit == LoginPlatformConfig.QQ ? ePlatform.QQ : ePlatform.WX);
            ui.dismissLoginUi();
            return;
        }
        int state = PhoneChecker.getInstance().quickPickPhoneState();
        // The cloud state is checked before device usability. An unusable state counts as a
        // failure, and the dialog shows again.
        if (PhoneChecker.getInstance().isCloudEnvState(state)) {
            ui.showLoading();
            new CgPhoneOauthLoginStrategy().login(this);
        } else if (PhoneChecker.getInstance().isUsableState(state)) {
            ui.showLoading();
            new PhoneGwLoginHandler().start(this);
        } else {
            onResult(0);
        }
    }

    @Override
    public void onResult(final int resultCode) {
        // UI calls are posted to the main thread, so a caller may report from any thread.
        ThreadPool.getInstance().runOnMainThread(() -> {
            ui.hideLoading();
            if (resultCode == 1) {
                ui.dismissLoginUi();
            } else {
                ui.restartLogin();
            }
        });
    }

    @Override
    public void onFail(int errorCode) {
        // The error code is dropped; a failure restarts the login like a result of 0.
        onResult(0);
    }
}
