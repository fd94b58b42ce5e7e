package com.tencent.ysdk.shell.framework.web.browser;

/** State of the shell's web pages: engine ready. */
public class WebBrowserManager {
    private static volatile boolean ready;

    public static void b() {
        ready = true;
    }

    public static void c() {
    }

    public static void d() {
    }

    public static boolean isReady() {
        return ready;
    }
}
