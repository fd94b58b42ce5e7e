package com.tencent.ysdk.shell;

import android.app.Activity;
import android.content.Intent;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.module.user.YSDKLoginManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the current sign-in, signs in through the host's sign-in service and tells the game's
 * UserListener and the shell's LoginListeners each result.
 */
public class LoginManager {
    /**
     * volatile makes the double-checked lock in getInstance publish a fully built instance.
     */
    private static volatile LoginManager instance;
    /**
     * Static and shared by every instance; a listener added twice hears each result twice.
     * Copy-on-write lets a listener register during a dispatch.
     */
    private static final List<LoginListener> listeners = new CopyOnWriteArrayList<>();
    private final UserLoginRet loginRet = new UserLoginRet();
    private UserListener userListener;

    protected LoginManager() {
        LoginStateManager.getInstance();
    }

    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    public static void addListener(LoginListener listener) {
        listeners.add(listener);
    }

    public void setUserListener(UserListener listener) {
        userListener = listener;
    }

    /** The current sign-in (never null; open_id empty when nobody is signed in). */
    public UserLoginRet getLoginRet() {
        return loginRet;
    }

    /**
     * Same lock as logout and the store in notifyLoginResult, so the copy never mixes two
     * sign-ins.
     */
    public synchronized void fillLoginRet(UserLoginRet ret) {
        ret.copy(loginRet);
    }

    public void getLoginRecord(UserLoginRet ret) {
        fillLoginRet(ret);
    }

    public void loginWith(ePlatform platform) {
        notifyLoginResult(YSDKLoginManager.getInstance().signIn(platform));
    }

    /** Answers the current sign-in again, or signs in on its platform when there is none. */
    public void autoLogin() {
        UserLoginRet ret = new UserLoginRet();
        fillLoginRet(ret);
        if (ret.ret == 0 && !ret.open_id.isEmpty()) {
            notifyLoginResult(ret);
        } else {
            // Any platform other than WeChat, including none, signs in with QQ.
            loginWith(ePlatform.of(ret.platform) == ePlatform.WX ? ePlatform.WX : ePlatform.QQ);
        }
    }

    public synchronized void logout() {
        loginRet.copy(new UserLoginRet());
    }

    /** A success becomes the current sign-in; every result goes to the listeners. */
    public void notifyLoginResult(UserLoginRet ret) {
        // Only a clean success (ret 0, flag 0) replaces the current sign-in; a failure leaves the
        // previous one in place.
        if (ret.ret == 0 && ret.flag == 0) {
            synchronized (this) {
                loginRet.copy(ret);
            }
        }
        // Listeners run outside the lock: the shell's listeners first, then the game's.
        for (LoginListener l : listeners) {
            l.OnLoginNotify(ret);
        }
        if (userListener != null) {
            userListener.OnLoginNotify(ret);
        }
    }

    /**
     * A platform callback intent (extras "platform", "openid") wakes the game: flag 3302 when it is
     * the account signed in, 3303 when it is another one.
     */
    public void handleIntent(Intent intent) {
        // An intent without "openid" is ignored, and the game gets no wakeup.
        if (intent == null || intent.getStringExtra("openid") == null) {
            return;
        }
        WakeupRet ret = new WakeupRet();
        ret.platform = intent.getIntExtra("platform", 0);
        ret.open_id = intent.getStringExtra("openid");
        // With nobody signed in the stored open id is empty, so any non-empty one gives 3303.
        ret.flag = ret.open_id.equals(loginRet.open_id) ? 3302 : 3303;
        ret.msg = ret.flag == 3302 ? "same account" : "different account";
        if (userListener != null) {
            userListener.OnWakeupNotify(ret);
        }
    }

    public void onPause(Activity activity) {
    }

    public void onResume(Activity activity) {
    }
}
