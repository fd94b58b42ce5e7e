package com.tencent.ysdk.shell;

import android.content.Intent;

import com.tencent.ysdk.shell.framework.YSDKCore;

/**
 * Tells the shell's own parts the login state, by a broadcast inside this process.
 */
public class LoginCallbackDispatcher {
    /**
     * Shared with LoginStateBroadcaster, so one receiver action hears both; the state travels in
     * the "state" int extra.
     */
    public static final String ACTION = "com.tencent.ysdk.LOGIN_STATE";
    private static final LoginCallbackDispatcher instance = new LoginCallbackDispatcher();

    public static LoginCallbackDispatcher getInstance() {
        return instance;
    }

    public void dispatch(int state) {
        LocalBroadcastHelper.getInstance(YSDKCore.getInstance().getContext())
                .sendBroadcast(new Intent(ACTION).putExtra("state", state));
    }
}
