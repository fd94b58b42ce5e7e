/*
 * Turns successful login notices into a login-state signal. The singleton subscribes to
 * LoginManager when it is created. Each notice with ret and flag both 0 sends state 1 to the
 * callback dispatcher first and then to the broadcaster.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.user.UserLoginRet;

class LoginStateManager {

    protected void dispatchLoginState(int state) {
        LoginCallbackDispatcher.getInstance().dispatch(state);
        LoginStateBroadcaster.getInstance().dispatch(state);
    }

    private static volatile LoginStateManager instance = null;

    private LoginStateManager() {
        // The subscription happens once, because construction happens only once behind the
        // double-checked lock.
        LoginManager.addListener(new LoginNotifyListener());
    }

    static LoginStateManager getInstance() {
        if (instance == null) {

            synchronized (LoginStateManager.class) {
                if (instance == null) {
                    instance = new LoginStateManager();
                }
            }
        }

        return instance;
    }

    private class LoginNotifyListener implements LoginListener {

        @Override
        public void OnLoginNotify(UserLoginRet loginRet) {
            if (loginRet.ret == 0 && loginRet.flag == 0) {
                dispatchLoginState(1);
            }
        }
    }
}
