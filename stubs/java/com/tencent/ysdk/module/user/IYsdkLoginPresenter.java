/* Stand-in for the YSDK host framework that loads the shell as a plug-in: called members only. */
package com.tencent.ysdk.module.user;

import android.app.Activity;

public interface IYsdkLoginPresenter {
    void attachUi(IYSDKLoginUi ui);

    void startLogin(Activity activity);

    void restartLogin(Activity activity);
}
