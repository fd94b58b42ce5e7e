package com.tencent.ysdk.shell;

/** The cloud session the host handed in. */
public class SessionStore {
    /**
     * Volatile so a value set on one thread is seen by all; null until set.
     */
    private static volatile String sessionId;

    public static void setSessionType(String type) {
    }

    public static void setSessionId(String id) {
        sessionId = id;
    }

    public static String getSessionId() {
        return sessionId;
    }
}
