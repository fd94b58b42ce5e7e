/*
 * Remembers the activity that hosts the floating icon window, through a weak reference.
 */
package com.tencent.ysdk.shell.framework.floatingwindow;

import android.app.Activity;

import java.lang.ref.WeakReference;

/** Keeps the activity the floating icon window belongs to. */
public class FloatingWindowManager {
    private static final FloatingWindowManager instance = new FloatingWindowManager();
    /**
     * The weak reference does not keep a destroyed activity alive, so getHost returns null once it
     * is collected, as it does before any setHost.
     */
    private WeakReference<Activity> host = new WeakReference<>(null);

    public static FloatingWindowManager getInstance() {
        return instance;
    }

    public void setHost(Activity activity) {
        host = new WeakReference<>(activity);
    }

    public Activity getHost() {
        return host.get();
    }
}
