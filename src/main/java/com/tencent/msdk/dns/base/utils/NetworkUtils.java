/*
 * Gives the DNS code a label for the active network and the Wi-Fi SSID. getNetworkType returns
 * none when nothing is connected, wifi for Wi-Fi, mobile for every other connected type, and
 * unknown on any exception. getSsid removes all double quotes and returns an empty string when the
 * info is missing or a call throws.
 */
package com.tencent.msdk.dns.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public final class NetworkUtils {

    public static String getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = null == cm ? null : cm.getActiveNetworkInfo();
            if (null == info || !info.isConnected()) {
                return "none";
            }
            return ConnectivityManager.TYPE_WIFI == info.getType() ? "wifi" : "mobile";
        } catch (Exception e) {
            return "unknown";
        }
    }

    public static String getSsid(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = null == wm ? null : wm.getConnectionInfo();
            return null == info || null == info.getSSID() ? "" : info.getSSID().replace("\"", "");
        } catch (Exception e) {
            return "";
        }
    }
}
