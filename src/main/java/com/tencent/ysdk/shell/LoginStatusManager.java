package com.tencent.ysdk.shell;

public class LoginStatusManager {
    private static final LoginStatusManager instance = new LoginStatusManager();
    volatile boolean status;

    public static LoginStatusManager getInstance() {
        return instance;
    }

    public void updateStatus(boolean status) {
        this.status = status;
    }
}
