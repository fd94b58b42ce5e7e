package com.tencent.ysdk.shell;

/** Whether the game is in front. */
public class AppStateTracker {
    private static final AppStateTracker instance = new AppStateTracker();
    private volatile boolean foreground;

    public static AppStateTracker getInstance() {
        return instance;
    }

    public void g() {
        foreground = true;
    }

    public void h() {
        foreground = false;
    }

    public boolean isForeground() {
        return foreground;
    }
}
