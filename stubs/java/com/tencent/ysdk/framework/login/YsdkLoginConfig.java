/* Stand-in for the YSDK host framework that loads the shell as a plug-in: called members only. */
package com.tencent.ysdk.framework.login;

public class YsdkLoginConfig {
    private final boolean showPhoneLoginPlatform;

    public YsdkLoginConfig(boolean showPhoneLoginPlatform) {
        this.showPhoneLoginPlatform = showPhoneLoginPlatform;
    }

    public boolean isShowPhoneLoginPlatform() {
        return showPhoneLoginPlatform;
    }
}
