/* Stand-in for the YSDK host framework that loads the shell as a plug-in: called members only. */
package com.tencent.ysdk.module.user;

import android.app.Activity;
import android.os.Bundle;

/** The host activity that carries the login UI when the game has none in front. */
public class YSDKLoginActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IYSDKLoginUi ui = YSDKLoginManager.getInstance().getLoginUi();
        if (ui != null) {
            ui.startLogin(this);
        }
    }
}
