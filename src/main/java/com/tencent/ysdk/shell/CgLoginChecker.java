package com.tencent.ysdk.shell;

import com.tencent.gamematrixsdk.CgSdk;

/**
 * Asks the cloud client to sign in with "qq", "wechat" or "phone"; true when it takes the request.
 */
public class CgLoginChecker {
    public boolean isSupportCgLogin(String loginType) {
        // Returns what loginWith returns; false means the client did not take the type.
        return CgSdk.getInstance().loginWith(loginType);
    }
}
