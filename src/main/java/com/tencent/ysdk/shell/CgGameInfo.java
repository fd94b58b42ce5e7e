package com.tencent.ysdk.shell;

/**
 * The sandboxed game the cloud pipe marked, and whether its player is signed in.
 */
public class CgGameInfo {
    static String packageName = "";
    static boolean login;

    public static void reset() {
        packageName = "";
        login = false;
    }

    public static void setPackageName(String name) {
        packageName = name;
    }

    public static void setLogin(boolean isLogin) {
        login = isLogin;
    }
}
