/*
 * Process-wide singleton that reads the channel from the installed APK's zip comment and exposes
 * details of the current login. The login getters read LoginManager's current result afresh on
 * each call rather than caching it. The channel stays "" until readChannel succeeds.
 */
package com.tencent.ysdk.shell.framework;

import android.app.Activity;
import android.text.TextUtils;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.LoginInfo;
import com.tencent.ysdk.shell.LoginManager;
import com.tencent.ysdk.shell.Logger;
import com.tencent.ysdk.shell.SandboxConfig;
import com.tencent.ysdk.shell.ZipCommentReader;

import java.nio.charset.StandardCharsets;

/**
 * The game's side of the session: the channel written in the APK's zip comment (read at the
 * SERVER_GAME init step) and the signed-in user's tokens.
 */
class SdkConfigManager {
    private static final SdkConfigManager instance = new SdkConfigManager();
    private String channel = "";

    static SdkConfigManager getInstance() {
        return instance;
    }

    void readChannel(Activity activity) {
        try {
            // sourceDir is the path of the installed APK, whose zip comment holds the channel
            // text.
            byte[] comment = ZipCommentReader.readComment(activity.getApplicationInfo().sourceDir);
            // A missing comment resets the channel to "". Otherwise it is decoded as UTF-8 with
            // surrounding whitespace trimmed, so a comment " 1001\n" gives "1001".
            channel = comment == null ? "" : new String(comment, StandardCharsets.UTF_8).trim();
        } catch (Exception e) {
            // On a read error the previous channel value is kept.
            Logger.error("YSDK", "channel not read: " + e.getMessage());
        }
    }

    String getChannel() {
        return channel;
    }

    boolean isTokenValid(String token) {
        // Valid only when the token is non-empty and exactly equals the current login's access
        // token. A null or "" token is always rejected.
        return !TextUtils.isEmpty(token) && token.equals(LoginManager.getInstance().getLoginRet().getAccessToken());
    }

    LoginInfo getLoginInfo() {
        UserLoginRet ret = LoginManager.getInstance().getLoginRet();
        // Builds a fresh LoginInfo from the platform, openid and login type of the current login
        // result.
        return new LoginInfo(ret.platform, ret.open_id, ret.getLoginType());
    }

    int getLoginType() {
        return LoginManager.getInstance().getLoginRet().getLoginType();
    }

    String getPayToken() {
        return LoginManager.getInstance().getLoginRet().getPayToken();
    }

    String getSecretKey() {
        return SandboxConfig.getSecretKey();
    }
}
