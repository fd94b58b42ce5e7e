/* Stand-in for the YSDK host framework that loads the shell as a plug-in: called members only. */
package com.tencent.ysdk.module.user;

import com.tencent.ysdk.framework.common.ePlatform;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The host sign-in service. It signs in the account its setting names (setAccount, by the start
 * configuration or a test) and answers a failure flag when none is set. The servers check tokens
 * against the ones it issued; each account's real-name setting is its own (setCertification).
 */
public class YSDKLoginManager {
    private static final YSDKLoginManager instance = new YSDKLoginManager();
    private static final Map<String, String[]> issued = new ConcurrentHashMap<>();
    private final Map<String, int[]> certifications = new ConcurrentHashMap<>();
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

    /** The account the stand-in signs in; null openId means none. Its tokens count as issued to it. */
    public synchronized void setAccount(String openId, String accessToken, String payToken, String pf, String pfKey) {
        this.openId = openId;
        this.accessToken = accessToken;
        this.payToken = payToken;
        this.pf = pf;
        this.pfKey = pfKey;
        if (openId != null && !openId.isEmpty()) {
            issued.put(openId, new String[]{accessToken, payToken});
        }
    }

    /** An account's real-name setting: realName and adultType 1 = real-named, adult (0 unless set). */
    public void setCertification(String openId, int realName, int adultType) {
        certifications.put(openId, new int[]{realName, adultType});
    }

    /** {realName, adultType} of the account. */
    public int[] certificationOf(String openId) {
        return certifications.getOrDefault(openId, new int[]{0, 0});
    }

    /** The host's side of a token check: whether this access token was issued to the open id. */
    public static boolean isIssued(String openId, String accessToken) {
        String[] tokens = openId == null ? null : issued.get(openId);
        return tokens != null && accessToken != null && !accessToken.isEmpty() && accessToken.equals(tokens[0]);
    }

    /** The same for an access token and pay token pair. */
    public static boolean isIssued(String openId, String accessToken, String payToken) {
        return isIssued(openId, accessToken) && payToken != null && !payToken.isEmpty()
                && payToken.equals(issued.get(openId)[1]);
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
