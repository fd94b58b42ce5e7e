/* Stand-in for the YSDK host framework that loads the shell as a plug-in: called members only. */
package com.tencent.ysdk.module.user;

import android.app.Activity;

import com.tencent.ysdk.framework.login.YsdkLoginConfig;

public interface IYSDKLoginUi {
    void attachLoginUiConfig(YsdkLoginConfig config);

    void showLoading();

    void hideLoading();

    void onLoginUiClose();

    void startLogin(Activity activity);

    void restartLogin();

    void hideLoginUi();

    void dismissLoginUi();

    void onActivityDestroy();

    void setLoginUiCallback(IYsdkLoginUiCallback callback);
}
