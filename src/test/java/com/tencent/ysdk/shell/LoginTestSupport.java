/*
 * Resets the login-related shell singletons through reflection and routes HTTP to a newly started
 * stub server through the proxy system properties. It then puts a resumed activity in front, so
 * each login test starts from the same state. waitFor, waitForReport and click are the helpers the
 * tests use after that setup.
 */
package com.tencent.ysdk.shell;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.gamematrixsdk.CgSdk;
import com.tencent.ysdk.shell.framework.YSDKCore;

import org.robolectric.*;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.*;

/** Fresh shell singletons per test, an activity in front, the stub server as the YSDK server. */
final class LoginTestSupport {
    /**
     * Opens a possibly private field for reflection; callers pass null as the target when the
     * field is static.
     */
    static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    static Activity fresh() throws Exception {
        // The pool is drained before anything is cleared, so a job queued by an earlier test
        // cannot run against the instances built below.
        ShellTestSupport.drainPool();
        for (Class<?> c : new Class<?>[]{YSDKCore.class, LoginManager.class, LoginStateManager.class,
                LocalBroadcastHelper.class, LoadingManager.class, WxUserDatabase.class}) {
            // A null instance field makes the next getInstance() call build a new object.
            field(c, "instance").set(null, null);
        }
        ((List<?>) field(LoginManager.class, "listeners").get(null)).clear();
        ((List<?>) field(CgSdk.class, "mEvents").get(CgSdk.getInstance())).clear();
        // EnvManager keeps its instance; only its loginInfo is cleared, so platform settings from
        // an earlier test do not carry over.
        field(EnvManager.class, "loginInfo").set(EnvManager.getInstance(), null);
        CloudGameHost.reset();
        StubServer server = StubServer.start();
        // HTTP connections that use the default proxy settings now go to the stub server's port.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        YsdkEndpoints.reports.clear();
        // The application has to be set on the core before onResume hands it the activity.
        YSDKCore.getInstance().setApplication(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        YSDKCore.getInstance().onResume(activity);
        return activity;
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is wall-clock time, 20 s from the first call; each round idles the main
        // looper and then sleeps 20 ms.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not reached in 20 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    static void waitForReport(String event, String key, String value) throws Exception {
        // With a null key, any report of the event matches and value is never read, so both may be
        // null.
        waitFor(() -> YsdkEndpoints.reportsOf(event).stream().anyMatch(r -> key == null || value.equals(r.get(key))));
    }

    static boolean click(Dialog dialog, String text) {
        // Expects the content view's first child to be a ViewGroup whose children are all
        // TextViews. It returns performClick's result for the first exact label match, or false
        // when no label matches.
        ViewGroup root = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (text.equals(((TextView) root.getChildAt(i)).getText().toString())) {
                return root.getChildAt(i).performClick();
            }
        }
        return false;
    }
}
