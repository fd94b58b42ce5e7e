package com.tencent.ysdk.shell.framework.web.browser;

/** State of the shell's web pages: engine ready. */
public class WebBrowserManager {
    /**
     * Once true it stays true: only onEngineReady writes it.
     */
    private static volatile boolean ready;

    public static void onEngineReady() {
        ready = true;
    }

    public static void onPause() {
    }

    public static void onResume() {
    }

    public static boolean isReady() {
        return ready;
    }
}
