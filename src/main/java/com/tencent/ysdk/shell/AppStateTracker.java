/*
 * Singleton flag set by onForeground and onBackground and false until the first call; being
 * volatile, isForeground on any thread sees the latest call.
 */
package com.tencent.ysdk.shell;

/** Whether the game is in front. */
public class AppStateTracker {
    private static final AppStateTracker instance = new AppStateTracker();
    private volatile boolean foreground;

    public static AppStateTracker getInstance() {
        return instance;
    }

    public void onForeground() {
        foreground = true;
    }

    public void onBackground() {
        foreground = false;
    }

    public boolean isForeground() {
        return foreground;
    }
}
