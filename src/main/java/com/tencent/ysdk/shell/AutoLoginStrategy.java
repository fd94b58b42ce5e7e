/*
 * Login strategy that ignores any login UI and hands login straight to YSDKApi.autoLogin, whatever
 * activity is passed.
 */
package com.tencent.ysdk.shell;

import android.app.Activity;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.IYSDKLoginUi;
import com.tencent.ysdk.module.user.IYsdkLoginStrategy;

public class AutoLoginStrategy implements IYsdkLoginStrategy {

    @Override
    public void attachLoginUi(IYSDKLoginUi loginUi) {
    }

    @Override
    public void login(Activity activity) {
        YSDKApi.autoLogin();
    }
}
