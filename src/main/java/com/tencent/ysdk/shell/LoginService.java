/*
 * Declares the calls a user module answers: the ways of signing in, logout, reading the current
 * and launch records, handling wake-up intents, user info queries and activity results.
 */
package com.tencent.ysdk.shell;

import android.content.Intent;

import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.WakeupRet;

/**
 * What a user module offers: sign-in, its record and the game's listener.
 */
public interface LoginService {
    void login();

    void loginInBackground();

    void loginWithLocalRecord(boolean h5Flag);

    void loginWithLaunchRecord();

    void loginWithCloudRecord(UserLoginRet record);

    void logout();

    UserLoginRet getLoginRecord();

    UserLoginRet getLaunchRecord();

    WakeupRet handleIntent(Intent intent);

    void setUserListener(UserListener listener);

    void queryUserInfo(UserRelationListener listener);

    boolean onActivityResult(int requestCode, int responseCode, Intent data);

    /**
     * Returns a plain Object, so a caller must cast it to whatever the module hands back.
     */
    Object getPlatformObject();
}
