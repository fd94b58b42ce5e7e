package com.tencent.ysdk.shell;

/** Whether the cloud game's sign-in state is up to date. */
public class LoginStatusManager {
    private static final LoginStatusManager instance = new LoginStatusManager();
    /**
     * volatile, so a change made on one thread is seen on others; false until the first update.
     */
    private volatile boolean status;

    public static LoginStatusManager getInstance() {
        return instance;
    }

    public void updateStatus(boolean status) {
        this.status = status;
    }

    public boolean getStatus() {
        return status;
    }
}
