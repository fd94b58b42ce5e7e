package com.tencent.ysdk.shell;

/** Starts a new stat session; the session ids themselves live in AppLifecycleMonitor. */
public class StatSessionHelper {
    /**
     * The body is empty, so a call has no effect.
     */
    public static void startSession() {
    }
}
