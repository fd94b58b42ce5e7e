package com.tencent.ysdk.shell;

import android.app.Activity;

import com.tencent.ysdk.module.user.IYSDKLoginUi;
import com.tencent.ysdk.module.user.IYsdkLoginPresenter;

/** Starting a login shows the login UI; the dialog's choice signs in. */
public class LoginPresenter implements IYsdkLoginPresenter {
    private IYSDKLoginUi ui;

    @Override
    public void attachUi(IYSDKLoginUi ui) {
        this.ui = ui;
    }

    @Override
    public void startLogin(Activity activity) {
        ui.restartLogin();
    }

    @Override
    public void restartLogin(Activity activity) {
    }
}
