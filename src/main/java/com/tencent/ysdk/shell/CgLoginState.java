package com.tencent.ysdk.shell;

/**
 * Login state of one CgInfo: a result is valid while the info is set and no logout came.
 */
public class CgLoginState {
    private final CgInfo cgInfo;
    private volatile boolean loginFinished;
    private volatile boolean loggedOut;

    public CgLoginState(CgInfo cgInfo) {
        this.cgInfo = cgInfo;
    }

    public void setLoginFinished(boolean finished) {
        loginFinished = finished;
    }

    public void setLoggedOut(boolean out) {
        loggedOut = out;
    }

    /**
     * A null info is never valid, and setLoggedOut(false) makes it valid again.
     */
    public boolean isValid() {
        return cgInfo != null && !loggedOut;
    }
}
