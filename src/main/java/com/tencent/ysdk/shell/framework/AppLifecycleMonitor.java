/*
 * Tracks whether the app is in the foreground from Android activity callbacks, and uses those
 * transitions to drive the SDK core and launch statistics. registerLifecycle installs one instance
 * and hands the Application and the manifest's main activity name to YSDKCore. The first
 * onActivityCreated then loads core config and queues the cold-launch report. A count of started
 * activities decides each transition: the first start calls onAppForeground and the last stop
 * calls onAppBackground. Both do nothing until YSDKCore reports the SDK initialized. All state is
 * static, so every instance shares it for the life of the process.
 */
package com.tencent.ysdk.shell.framework;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.ysdk.framework.YSDKInitProvider;
import com.tencent.ysdk.module.stat.DelayReport;
import com.tencent.ysdk.shell.BackgroundTaskExecutor;
import com.tencent.ysdk.shell.AppStateTracker;
import com.tencent.ysdk.shell.SdkStateDispatcher;
import com.tencent.ysdk.shell.IntentRouter;
import com.tencent.ysdk.shell.LoginReporter;
import com.tencent.ysdk.shell.LoginType;
import com.tencent.ysdk.shell.Logger;
import com.tencent.ysdk.shell.SdkStateEvent;
import com.tencent.ysdk.shell.StatSessionHelper;
import com.tencent.ysdk.shell.framework.floatingwindow.FloatingWindowManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AppLifecycleMonitor implements Application.ActivityLifecycleCallbacks {
    /**
     * Stops a second registerLifecycle call from adding another callback; a second instance would
     * bump the shared static counters twice per event.
     */
    private static boolean registered = false;
    /**
     * Stays 0 until the first background transition after init, so the first foreground after init
     * passes the 60-second check.
     */
    private static long lastBackgroundTime = 0;
    private static int startedActivityCount = 0;
    private static boolean inForeground = false;
    /**
     * Empty until the first warm launch creates an id; at each rotation previousSessionId takes
     * the old value.
     */
    private static String sessionId = "";
    private static String previousSessionId = "";
    private static long sessionStartTime = 0;
    /**
     * Set by the first onActivityCreated, so core setup and the cold-launch report happen once per
     * process.
     */
    private static boolean initReported = false;
    /**
     * Set by the queued cold report or by the first foreground that passes the gap check,
     * whichever runs first; only after that does a foreground count as a warm launch.
     */
    private static boolean coldLaunchReported = false;

    /**
     * If the package lookup throws, neither the Application nor the main activity name reaches
     * YSDKCore, yet the callback stays registered.
     */
    public static void registerLifecycle(Application myApp) {
        Logger.debug("YSDK_INIT","YSDK register");
        if (!registered) {
            myApp.registerActivityLifecycleCallbacks(new AppLifecycleMonitor());
            registered = true;
            try {
                ApplicationInfo info = myApp.getPackageManager().getApplicationInfo(myApp.getPackageName(), PackageManager.GET_META_DATA);
                // A manifest without a meta-data block gives no main activity name.
                String mainActivity = info.metaData == null ? null : info.metaData.getString("MAIN_ACTIVITY");
                YSDKCore.getInstance().setApplication(myApp);
                YSDKCore.getInstance().setMainActivity(mainActivity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static String getPreviousSessionId() {
        return previousSessionId;
    }

    public static String getSessionId() {
        return sessionId;
    }

    /**
     * Returns "0" until the first warm launch sets a start time.
     */
    public static String getSessionStartTime() {
        return String.valueOf(sessionStartTime);
    }

    public static boolean isForeground() {
        return inForeground;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        ++startedActivityCount;
        IntentRouter.handleIntent(activity.getIntent());
        if (startedActivityCount > 0) {
            // Only the move out of the background fires onAppForeground; starting a second
            // activity while one is visible just raises the count.
            if (!inForeground) {
                this.onAppForeground();
            }
            inForeground = true;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        --startedActivityCount;
        // Zero means no activity of the app is started. Switching between activities keeps the
        // count above zero, because Android starts the new activity before it stops the old one.
        if (startedActivityCount == 0) {
            inForeground = false;
            this.onAppBackground();
        }
    }

    void onAppBackground() {
        // Before init the background time is not recorded, so a later foreground still compares
        // against the old time or 0.
        if (!YSDKCore.getInstance().isSdkInitialized()) {
            return;
        }
        lastBackgroundTime = System.currentTimeMillis();
        AppStateTracker.getInstance().onBackground();
        SdkStateDispatcher.getInstance().reportDuration("YSDKDuration");
        Logger.info("YSDK_INIT", "应用进入后台");
    }

    void onAppForeground() {
        if (!YSDKCore.getInstance().isSdkInitialized()) {
            return;
        }
        AppStateTracker.getInstance().onForeground();
        long currentTimeMillis = System.currentTimeMillis();
        // Example: backgrounded at 1,000,000 ms and back at 1,070,000 ms gives 70,000 ≥ 60,000,
        // which starts a new session. Back at 1,030,000 ms keeps the current session but still
        // dispatches the state event.
        if (currentTimeMillis - lastBackgroundTime >= 60000) {
            LoginType loginType = LoginType.Media;
            Map<String, String> hashMap = new HashMap();
            // The first foreground that passes the check only marks the cold launch as seen, since
            // onActivityCreated already queued the cold report; later ones are reported as warm
            // launches.
            if (!coldLaunchReported) {
                coldLaunchReported = true;
            } else {
                hashMap.put("launchType", "warm");
                StatSessionHelper.startSession();
                LoginReporter.reportEvent("YSDK_System_Launch", 0, "app launch", hashMap, currentTimeMillis, true, loginType, "");
                previousSessionId = sessionId;
                // The new session id is a random UUID with its dashes removed, 32 hex characters.
                sessionId = UUID.randomUUID().toString().replace("-", "");
                sessionStartTime = currentTimeMillis;
            }
        }
        SdkStateDispatcher.getInstance().dispatch(new SdkStateEvent());
        Logger.info("YSDK_INIT", "应用回到前台");
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // 应用启动
        if (!initReported) {
            initReported = true;
            // onCreate stores this activity as current and loads config; init() refuses to run
            // until an activity has been recorded. handleIntent returns early while the SDK is not
            // initialized.
            YSDKCore.getInstance().onCreate(activity);
            YSDKCore.getInstance().handleIntent(activity.getIntent());
            // The cold-launch report is handed to BackgroundTaskExecutor wrapped in DelayReport
            // instead of being sent inline. It also sets coldLaunchReported, so the next
            // foreground that passes the check counts as warm.
            BackgroundTaskExecutor.getInstance().execute(new DelayReport(new Runnable() {
                @Override
                public void run() {
                    LoginType loginType = LoginType.Media;
                    long currentTimeMillis = System.currentTimeMillis();
                    Map<String, String> hashMap = new HashMap();
                    hashMap.put("launchType", "cold");
                    coldLaunchReported = true;
                    LoginReporter.reportEvent("YSDK_System_Launch", 0, "app launch", hashMap, currentTimeMillis, true, loginType, "");
                    YSDKInitProvider.reportStatList();
                }
            }));
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Runs for every activity and updates the current activity even before init; only the
        // floating-window host is limited to initialized, allowed activities.
        YSDKCore.getInstance().onResume(activity);
        if (YSDKCore.getInstance().isSdkInitialized() && YSDKCore.getInstance().isActivityAllowed(activity)) {
            Logger.debug("FloatingWindowManager", "onActivityResumed " + activity.toString());
            FloatingWindowManager.getInstance().setHost(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Pause and destroy are passed on only for allowed activities, which is every activity
        // when neither a main nor an icon-game activity name is configured.
        if (YSDKCore.getInstance().isActivityAllowed(activity)) {
            YSDKCore.getInstance().onPause(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (YSDKCore.getInstance().isActivityAllowed(activity)) {
            YSDKCore.getInstance().onDestroy(activity);
        }
    }
}
