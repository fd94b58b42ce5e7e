/*
 * Computes a single phone-state code that gates phone-based login. quickPickPhoneState runs an
 * ordered chain of checks: cloud environment, three permissions, API level, VPN, root, Wi-Fi
 * hotspot and SIM readiness. It returns 2, 1 or the negative code of the first failed check.
 * isCloudEnvState and isUsableState turn such a code back into a boolean. One lazily created
 * instance is shared, and the checks run under the same class lock that getInstance uses.
 */
package com.tencent.ysdk.shell;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.tencent.ysdk.shell.framework.YSDKCore;

import java.io.File;
import java.lang.reflect.Method;

public class PhoneChecker {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile PhoneChecker instance = null;
    /**
     * 缓存的结果
     */
    private int state = -1;

    private PhoneChecker() {
    }

    public static PhoneChecker getInstance() {
        if (instance == null) {
            synchronized (PhoneChecker.class) {
                if (instance == null) {
                    instance = new PhoneChecker();
                }
            }
        }
        return instance;
    }

    /**
     * SIM卡是否准备好
     */
    public static boolean isSimReady() {
        TelephonyManager tm =
                (TelephonyManager) YSDKCore.getInstance()
                        .getContext()
                        .getSystemService(Context.TELEPHONY_SERVICE);
        int simState = tm.getSimState();
        return simState == TelephonyManager.SIM_STATE_READY;
    }

    public boolean isCloudEnvState(int state) {
        return state == 2;
    }

    public boolean isUsableState(int state) {
        return state == 1;
    }

    /**
     * Returns true for 12 or 13 from getWifiApState. Because 13 is also getWifiApState's fallback,
     * a failed reflective call counts as hotspot on.
     */
    private boolean isWifiHotspotOn() {
        int apState = getWifiApState();
        if (apState == 12) {
            return true;
        }
        if (apState == 13) {
            return true;
        }
        return false;
    }

    /**
     * Calls getWifiApState on WifiManager by reflection. Any exception, including a null service,
     * a missing method or an invoke error, is logged and leaves the default 13.
     */
    public int getWifiApState() {
        int state = 13;
        try {
            WifiManager wifiManager =
                    (WifiManager) YSDKCore.getInstance()
                            .getContext()
                            .getSystemService(Context.WIFI_SERVICE);
            Method method = wifiManager.getClass().getMethod("getWifiApState");
            state = (int) method.invoke(wifiManager);
            Logger.info("YSDK.PhoneChecker", "getWifiApState wifiApState= " + state);
        } catch (Exception e) {
            Logger.warn("YSDK.PhoneChecker", "getWifiApState err= " + e.getMessage());
        }
        return state;
    }

    /**
     * 设备是否被取了root，设备有su命令
     *
     * @return true描述被取root了，false描述没有被取root
     */
    private boolean isRooted() {
        return hasSuBinary("su");
    }

    /**
     * Tries suFile under each listed directory and returns true on the first path that exists. An
     * exception during the probe is logged and yields false.
     */
    private boolean hasSuBinary(String suFile) {
        boolean hasSU = false;
        try {
            String[] paths = {
                    "/sbin/",
                    "/system/bin/",
                    "/system/xbin/",
                    "/data/local/xbin/",
                    "/data/local/bin/",
                    "/system/sd/xbin/",
                    "/system/bin/failsafe/",
                    "/data/local/"
            };
            for (String path : paths) {
                if (new File(path + suFile).exists()) {
                    return true;
                }
            }
        } catch (Exception e) {
            Logger.warn("YSDK.PhoneChecker", "isRoot exception " + e.getMessage());
        }
        return hasSU;
    }

    /**
     * 是否有VPN代理
     */
    private boolean isVpnConnected() {
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) YSDKCore.getInstance()
                            .getContext()
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_VPN);
            if (info != null) {
                return info.isConnected();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.warn("YSDK.PhoneChecker", "isVPN exception " + e.getMessage());
            return true;
        }
        return false;
    }

    /**
     * 返回手机状态码：1 可用，2 云环境，负数为不可用的原因
     */
    public int quickPickPhoneState() {
        synchronized (PhoneChecker.class) {
            if (EnvManager.getInstance().isCloudEnv()) {
                return 2;
            }

            if (!PermissionChecker.hasPermission(
                    YSDKCore.getInstance().getPluginContext(),
                    Manifest.permission.ACCESS_WIFI_STATE)) {
                state = -4;
                return -4;
            }
            if (!PermissionChecker.hasPermission(
                    YSDKCore.getInstance().getContext(),
                    Manifest.permission.ACCESS_NETWORK_STATE)) {
                state = -7;
                return -7;
            }
            // Below LOLLIPOP this returns -10 before the CHANGE_NETWORK_STATE permission is ever
            // checked.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                state = -10;
                return -10;
            }
            if (!PermissionChecker.hasPermission(
                    YSDKCore.getInstance().getContext(),
                    Manifest.permission.CHANGE_NETWORK_STATE)) {
                state = -9;
                return -9;
            }
            if (isVpnConnected()) {
                state = -6;
                return -6;
            }
            if (isRooted()) {
                Logger.info("YSDK.PhoneChecker", "quickPickPhoneState isRooted");
                state = -2;
                return -2;
            }
            if (isWifiHotspotOn()) {
                state = -5;
                return -5;
            }
            if (!isSimReady()) {
                state = -11;
                return -11;
            }
            return 1;
        }
    }
}
