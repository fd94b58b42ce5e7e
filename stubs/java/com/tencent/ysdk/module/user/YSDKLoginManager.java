/* Stand-in for the YSDK host framework that loads the shell as a plug-in: called members only. */
package com.tencent.ysdk.module.user;

import com.tencent.ysdk.framework.common.ePlatform;

/**
 * The host sign-in service. It signs in the account its setting names (setAccount, by the start
 * configuration or a test) and answers a failure flag when none is set.
 */
public class YSDKLoginManager {
    private static final YSDKLoginManager instance = new YSDKLoginManager();
    private IYSDKLoginUi loginUi;
    private String openId;
    private String accessToken;
    private String payToken;
    private String pf;
    private String pfKey;

    public static YSDKLoginManager getInstance() {
        return instance;
    }

    public void configLoginUi(IYSDKLoginUi ui) {
        loginUi = ui;
    }

    public IYSDKLoginUi getLoginUi() {
        return loginUi;
    }

    /** The account the stand-in signs in; null openId means none. */
    public synchronized void setAccount(String openId, String accessToken, String payToken, String pf, String pfKey) {
        this.openId = openId;
        this.accessToken = accessToken;
        this.payToken = payToken;
        this.pf = pf;
        this.pfKey = pfKey;
    }

    public synchronized UserLoginRet signIn(ePlatform platform) {
        UserLoginRet ret = new UserLoginRet();
        ret.platform = platform.val();
        if (openId == null || openId.isEmpty()) {
            ret.ret = 1;
            ret.flag = 3101;
            ret.msg = "no account to sign in";
            return ret;
        }
        ret.ret = 0;
        ret.flag = 0;
        ret.msg = "login success";
        ret.open_id = openId;
        ret.pf = pf;
        ret.pf_key = pfKey;
        if (platform == ePlatform.WX) {
            ret.getTokenByType(3).value = accessToken;
        } else {
            ret.getTokenByType(1).value = accessToken;
            ret.getTokenByType(2).value = payToken;
        }
        return ret;
    }
}
