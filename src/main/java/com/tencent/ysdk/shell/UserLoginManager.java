package com.tencent.ysdk.shell;

/** The login manager under its other name: one class, LoginManager. */
public class UserLoginManager extends LoginManager {
    /**
     * Private, so no UserLoginManager is ever created outside this class.
     */
    private UserLoginManager() {
    }
}
