package com.tencent.ysdk.shell;

/** Whether the game is in front, and since when. */
public class AppStateTracker {
    private static final AppStateTracker instance = new AppStateTracker();
    private volatile boolean foreground;
    private volatile long since;

    public static AppStateTracker b() {
        return instance;
    }

    public void g() {
        foreground = true;
        since = System.currentTimeMillis();
    }

    public void h() {
        foreground = false;
        since = System.currentTimeMillis();
    }

    public boolean isForeground() {
        return foreground;
    }

    public long getSince() {
        return since;
    }
}
