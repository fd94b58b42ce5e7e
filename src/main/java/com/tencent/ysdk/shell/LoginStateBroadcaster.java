package com.tencent.ysdk.shell;

import android.content.Context;
import android.content.Intent;

import com.tencent.ysdk.shell.framework.YSDKCore;

/**
 * Tells the app's other components the login state, by a system broadcast to this package.
 */
public class LoginStateBroadcaster {
    private static final LoginStateBroadcaster instance = new LoginStateBroadcaster();

    public static LoginStateBroadcaster getInstance() {
        return instance;
    }

    public void dispatch(int state) {
        Context context = YSDKCore.getInstance().getContext();
        // setPackage keeps this system broadcast inside this app's package. It uses the same
        // action as LoginCallbackDispatcher.
        context.sendBroadcast(new Intent(LoginCallbackDispatcher.ACTION).setPackage(context.getPackageName())
                .putExtra("state", state));
    }
}
