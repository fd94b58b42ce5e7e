package com.tencent.ysdk.shell;

import android.app.Activity;

/** A module of the shell held by ModuleManager; it hears the activity lifecycle. */
public class BaseUserModule {
    protected boolean initialized;

    /**
     * Only this sets initialized, so an override that skips super leaves it false.
     */
    public void initModule() {
        initialized = true;
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }
}
