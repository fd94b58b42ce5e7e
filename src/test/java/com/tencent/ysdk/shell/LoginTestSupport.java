package com.tencent.ysdk.shell;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.tencent.gamematrixsdk.CgSdk;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.shell.framework.YSDKCore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.CloudGameHost;
import stubs.StubServer;
import stubs.YsdkEndpoints;

/** Fresh shell singletons per test, an activity in front, the stub server as the YSDK server. */
final class LoginTestSupport {
    private LoginTestSupport() {
    }

    static Object field(Object owner, String name) throws Exception {
        Field f = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner instanceof Class ? null : owner);
    }

    static Activity fresh() throws Exception {
        for (Class<?> c : new Class<?>[]{YSDKCore.class, LoginManager.class, LoginStateManager.class,
                LocalBroadcastHelper.class, LoadingManager.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        ((List<?>) field(LoginManager.class, "listeners")).clear();
        Field info = EnvManager.class.getDeclaredField("loginInfo");
        info.setAccessible(true);
        info.set(EnvManager.getInstance(), null);
        ((List<?>) field(CgSdk.getInstance(), "mEvents")).clear();
        CloudGameHost.reset();
        StubServer server = StubServer.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        YsdkEndpoints.reports.clear();
        YSDKCore.getInstance().setApplication(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        YSDKCore.getInstance().onResume(activity);
        return activity;
    }

    /** Waits up to 20 s, running the main looper meanwhile. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not reached in 20 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    static void waitForReport(String event) throws Exception {
        waitFor(() -> !YsdkEndpoints.reportsOf(event).isEmpty());
    }

    /** Clicks the first view under root showing that text. */
    static boolean click(android.view.View root, String text) {
        if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) {
            return root.performClick();
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (click(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A game listener keeping the login results. */
    static UserListener listener(final List<UserLoginRet> into) {
        return new UserListener() {
            @Override
            public void OnLoginNotify(UserLoginRet ret) {
                into.add(ret);
            }

            @Override
            public void OnWakeupNotify(WakeupRet ret) {
            }

            @Override
            public void OnRelationNotify(UserRelationRet ret) {
            }
        };
    }
}
