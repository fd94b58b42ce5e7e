package com.tencent.ysdk.shell.framework.web.browser;

/** State of the shell's web pages: engine ready, and paused with the game. */
public class WebBrowserManager {
    private static volatile boolean ready;
    private static volatile boolean paused;

    public static void b() {
        ready = true;
    }

    public static void c() {
        paused = true;
    }

    public static void d() {
        paused = false;
    }

    public static boolean isReady() {
        return ready;
    }

    public static boolean isPaused() {
        return paused;
    }
}
