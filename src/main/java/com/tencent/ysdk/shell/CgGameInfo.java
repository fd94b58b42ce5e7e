/*
 * Process-wide state of the marked cloud game. Every access is synchronized on the class, and
 * reset puts both fields back to their initial values, an empty name and false.
 */
package com.tencent.ysdk.shell;

/** The cloud game the host marked (pipe event 1). */
public class CgGameInfo {
    private static String packageName = "";
    private static boolean login;

    public static synchronized void reset() {
        packageName = "";
        login = false;
    }

    public static synchronized void setPackageName(String name) {
        packageName = name;
    }

    public static synchronized void setLogin(boolean isLogin) {
        login = isLogin;
    }

    public static synchronized String getPackageName() {
        return packageName;
    }

    public static synchronized boolean isLogin() {
        return login;
    }
}
