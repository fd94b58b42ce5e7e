/*
 * Shared helpers for shell tests: reflective access to static fields, a full reset of singletons
 * and static flags, a drain of the shell's thread pool, a host-like shell start, sign-in against
 * the stub server and polling that runs the main looper. reset() drains the pool before it clears
 * anything, so queued jobs cannot reach the new instances. It then starts a stub server and routes
 * HTTP to it through the proxy properties, so tests that call reset() first see only their own
 * reports.
 */
package com.tencent.ysdk.shell;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.YSDKLoginManager;
import com.tencent.ysdk.shell.framework.AppLifecycleMonitor;
import com.tencent.ysdk.shell.framework.YSDKCore;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import stubs.StubServer;
import stubs.YsdkEndpoints;

/** Fresh shell state per test (its singletons outlive a test), the stub server, and waiting for the pool. */
public final class ShellTestSupport {
    private ShellTestSupport() {
    }

    /**
     * Works on static fields only, since null is passed as the target.
     */
    public static void set(Class<?> c, String field, Object value) throws Exception {
        Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    public static StubServer reset() throws Exception {
        drainPool();
        for (Class<?> c : new Class<?>[]{YSDKCore.class, LoginManager.class, ModuleManager.class, MsgBoxManager.class,
                LoadingManager.class, ShareJSBManager.class, com.tencent.ysdk.shell.framework.AvatarCache.class}) {
            set(c, "instance", null);
        }
        ((List<?>) get(LoginManager.class, "listeners")).clear();
        set(AppLifecycleMonitor.class, "registered", false);
        set(AppLifecycleMonitor.class, "initReported", false);
        set(AppLifecycleMonitor.class, "coldLaunchReported", false);
        set(AppLifecycleMonitor.class, "inForeground", false);
        set(AppLifecycleMonitor.class, "startedActivityCount", 0);
        set(AppLifecycleMonitor.class, "lastBackgroundTime", 0L);
        set(YSDKApi.class, "application", null);
        set(YSDKApi.class, "initWanted", false);
        set(ConfigReader.class, "loaded", false);
        // Clearing the stored account makes a login without a later setAccount or signIn fail.
        YSDKLoginManager.getInstance().setAccount(null, null, null, null, null);
        StubServer server = StubServer.start();
        // HTTP connections that use the default proxy settings now reach the stub server's port.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        YsdkEndpoints.reports.clear();
        return server;
    }

    /**
     * Jobs an earlier test left on the shell's pool call YSDKCore.getInstance() when they run: after the reset
     * below they would reach this test's instance (and fix its cached SDK URL). Waits till every pool thread
     * stands at a barrier with no job queued behind.
     */
    public static void drainPool() throws Exception {
        // Reads the executor reflectively; when it is still null, the loop below does not run at
        // all.
        Field f = ThreadPool.class.getDeclaredField("threadPool");
        f.setAccessible(true);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) f.get(ThreadPool.getInstance());
        // Each round queues one blocking job per core thread and waits until all of them have
        // started. If other jobs are still queued, the round releases the blockers and tries
        // again.
        for (boolean idle = pool == null; !idle; ) {
            CountDownLatch held = new CountDownLatch(pool.getCorePoolSize());
            CountDownLatch go = new CountDownLatch(1);
            try {
                for (long i = held.getCount(); i > 0; i--) {
                    pool.execute(() -> {
                        held.countDown();
                        try {
                            go.await();
                        } catch (InterruptedException ignored) {
                        }
                    });
                }
                // If the blockers are not all running within 10 s, the pool is treated as stuck
                // and the test fails.
                if (!held.await(10, TimeUnit.SECONDS)) {
                    throw new AssertionError("shell pool still busy after 10 s");
                }
                idle = pool.getQueue().isEmpty();
            } finally {
                // The blockers are released in every case, including after a timeout, so no pool
                // thread stays parked on the latch.
                go.countDown();
            }
        }
    }

    public static Object get(Class<?> c, String field) throws Exception {
        Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(null);
    }

    /** Starts the shell as a game does: the host's init() before onCreate(activity). */
    public static ActivityController<Activity> startShell() {
        // Only create() runs before init() and onCreate(); start() and resume() follow afterwards.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        YSDKApi.init();
        YSDKApi.onCreate(controller.get());
        controller.start().resume();
        return controller;
    }

    public static void signIn(String openId) {
        // Tokens are derived from the open id ("at-A", "pt-A" for "A") before the QQ login runs
        // against the stub server.
        YSDKLoginManager.getInstance().setAccount(openId, "at-" + openId, "pt-" + openId, "pf", "pfkey");
        LoginManager.getInstance().loginWith(com.tencent.ysdk.framework.common.ePlatform.QQ);
    }

    /** Waits up to 10 s for the condition, running the main looper meanwhile. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // More than 500 rounds of at least 20 ms sleep each fail the wait, which gives about 10 s
        // plus looper time.
        for (int i = 0; !condition.call(); i++) {
            if (i > 500) {
                throw new AssertionError("condition not met in 10 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    public static void waitForReport(String event) throws Exception {
        // Succeeds once the stub server has recorded any report of the event, whatever its fields.
        waitFor(() -> !YsdkEndpoints.reportsOf(event).isEmpty());
    }
}
