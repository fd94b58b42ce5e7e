/*
 * Forwards pause, resume and destroy of the game activity to each module that ModuleManager lists,
 * in list order and on the calling thread. The list is fetched again on every call, so modules
 * added later receive later events.
 */
package com.tencent.ysdk.shell;

import android.app.Activity;

/** Hands the game activity's lifecycle to every module. */
public class ActivityLifecycleDispatcher {
    private static final ActivityLifecycleDispatcher instance = new ActivityLifecycleDispatcher();

    public static ActivityLifecycleDispatcher getInstance() {
        return instance;
    }

    public void onDestroy(Activity activity) {
        for (BaseUserModule m : ModuleManager.getInstance().all()) {
            m.onDestroy(activity);
        }
    }

    public void onPause(Activity activity) {
        for (BaseUserModule m : ModuleManager.getInstance().all()) {
            m.onPause(activity);
        }
    }

    public void onResume(Activity activity) {
        for (BaseUserModule m : ModuleManager.getInstance().all()) {
            m.onResume(activity);
        }
    }
}
