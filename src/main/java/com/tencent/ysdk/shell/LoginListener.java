package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.user.UserLoginRet;

/** Hears each sign-in result of LoginManager. */
public interface LoginListener {
    /**
     * Called for every result, failures included, before the game's UserListener hears it.
     */
    void OnLoginNotify(UserLoginRet ret);
}
