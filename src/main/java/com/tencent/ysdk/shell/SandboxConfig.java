/*
 * Holds process-wide sandbox settings in static fields that start as empty strings and false. Any
 * caller may overwrite the strings, and the sandbox flag can only be switched on.
 */
package com.tencent.ysdk.shell;

public class SandboxConfig {
    private static String offerId = "";
    private static String midasKey = "";
    private static String appKey = "";
    private static String secretKey = "";
    private static String clientId = "";
    private static boolean sandboxEnabled = false;

    public static String getMidasKey() {
        return midasKey;
    }

    public static void setMidasKey(String key) {
        // Only the call is logged, not the key, whereas setOfferId logs its value.
        Logger.logInfo("sandbox", "setMidasKey");
        midasKey = key;
    }

    /**
     * Takes a flag and ignores it; no field changes.
     */
    public static void setReserved(boolean enabled) {
    }

    public static String getOfferId() {
        return offerId;
    }

    public static void setOfferId(String id) {
        Logger.logInfo("sandbox", "setOfferId: " + id);
        offerId = id;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static void setAppKey(String value) {
        appKey = value;
    }

    public static String getClientId() {
        return clientId;
    }

    public static void setClientId(String value) {
        clientId = value;
    }

    public static String getSecretKey() {
        return secretKey;
    }

    public static void setSecretKey(String value) {
        secretKey = value;
    }

    public static boolean isSandboxEnabled() {
        return sandboxEnabled;
    }

    /**
     * Once enabled, the sandbox stays on for the rest of the process, because nothing here sets
     * the flag back to false.
     */
    public static void enableSandbox() {
        sandboxEnabled = true;
    }
}
