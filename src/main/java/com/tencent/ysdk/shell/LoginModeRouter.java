package com.tencent.ysdk.shell;

import com.tencent.ysdk.framework.common.ePlatform;

import org.json.JSONObject;

/**
 * The login of a cloud login mode. In platform login the platform in the cloud client signs the
 * player in, so the game is told it succeeded; every other mode signs in with the identity the
 * cloud host handed in (EnvManager's login info), and fails with 8003 when there is none.
 */
public class LoginModeRouter {
    interface Mode {
        void login(CgInfo cgInfo, LoginCallback callback);
    }

    /**
     * Only mode 7 is platform login. Free login and any unknown mode take the identity path.
     */
    public static Mode route(int loginMode) {
        return PlatformSupport.isPlatformLogin(loginMode) ? LoginModeRouter::platformLogin : LoginModeRouter::identityLogin;
    }

    private static void platformLogin(CgInfo info, LoginCallback callback) {
        // Open id and tokens stay empty; the platform is the one CgInfo names.
        callback.onLoginSucc(new CgLoginResult(info, System.currentTimeMillis(), "", "", "", "", info.getPlatform()));
    }

    private static void identityLogin(CgInfo info, LoginCallback callback) {
        JSONObject id = EnvManager.getInstance().getLoginInfo();
        if (id == null || id.optString("openid").isEmpty()) {
            callback.onLoginFail(8003, "no cloud login info");
            return;
        }
        // A missing "platform" key falls back to CgInfo's platform. Missing token fields become
        // empty strings.
        ePlatform platform = ePlatform.of(id.optInt("platform", info.getPlatform().val()));
        callback.onLoginSucc(new CgLoginResult(info, System.currentTimeMillis(), id.optString("openid"),
                id.optString("access_token"), id.optString("pf"), id.optString("pf_key"), platform));
    }
}
