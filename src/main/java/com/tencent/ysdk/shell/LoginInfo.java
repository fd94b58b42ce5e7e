package com.tencent.ysdk.shell;

/** Who is signed in, as the game's server config sees it. */
public class LoginInfo {
    public final int platform;
    public final String openId;
    public final int loginType;

    /**
     * All fields are final, so a changed sign-in needs a new LoginInfo.
     */
    public LoginInfo(int platform, String openId, int loginType) {
        this.platform = platform;
        this.openId = openId;
        this.loginType = loginType;
    }
}
