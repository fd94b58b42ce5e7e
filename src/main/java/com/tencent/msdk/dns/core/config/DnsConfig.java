/*
 * Public static facade over ConfigStore. Setters trim their input and ignore null or empty values,
 * and getters read the shared static state. setEncryptType also derives the encryptEnabled flag.
 * getHttpUrl and getHttpsUrl pass that flag, together with the type, to UrlBuilder. getDnsChannel
 * delegates to RemoteConfig and logs how long that lookup took.
 */
package com.tencent.msdk.dns.core.config;

import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.msdk.dns.base.log.DnsLog;

public final class DnsConfig {

    private static boolean encryptEnabled = false;

    /**
     * 设置dns 粗粒度超时时间
     * @param timeout 毫秒
     */
    public static void setTimeout(int timeout) {
        // Zero or negative values are ignored, so the previous timeout stays in effect (1000 ms by
        // default).
        if (timeout > 0) {
            ConfigStore.timeout = timeout;
        }
    }

    public static void setRemoteConfigProvider(IRemoteConfigProvider remoteConfigProvider) {
        RemoteConfig.setProvider(remoteConfigProvider);
    }

    public static int getDnsChannel() {
        // elapsedRealtime is monotonic, so the logged cost is not skewed by wall-clock changes.
        long start = SystemClock.elapsedRealtime();
        int channel = RemoteConfig.getDnsChannel();
        long cost = SystemClock.elapsedRealtime() - start;
        DnsLog.d("Get dnsChannel: %d, cost %d ms", channel, cost);
        return channel;
    }

    public static boolean isValidChannel(int channel) {
        return 0 == channel || 1 == channel || 2 == channel;
    }

    public static boolean isEncryptEnabled() {
        return encryptEnabled;
    }

    public static int getTimeout() {
        return ConfigStore.timeout;
    }

    public static void setAppId(String appId) {
        if (! TextUtils.isEmpty(appId)) {
            ConfigStore.appId = appId.trim();
        }
    }

    public static String getAppId() {
        return ConfigStore.appId;
    }

    public static void setEncryptType(String encryptType) {
        if (TextUtils.isEmpty(encryptType)) {
            return;
        }
        ConfigStore.encryptType = encryptType.trim();
        // Type "1" means no encryption: "1" gives false, and " 2 " is trimmed to "2" and gives
        // true. The flag is only recomputed here, so an empty argument leaves both the type and
        // the flag unchanged.
        encryptEnabled = !"1".equals(ConfigStore.encryptType);
    }

    public static String getEncryptType() {
        return ConfigStore.encryptType;
    }

    public static void setUserId(String userId) {
        if (! TextUtils.isEmpty(userId)) {
            ConfigStore.userId = userId.trim();
        }
    }

    public static String getUserId() {
        return ConfigStore.userId;
    }

    /**
     * 设置密钥，请在解析前调用
     * @param key 密钥
     */
    public static void setEncryptKey(String key) {
        // Empty keys are ignored, so an already stored key is not cleared.
        if (! TextUtils.isEmpty(key)) {
            ConfigStore.setEncryptKey(key.trim());
        }
    }

    public static String getEncryptKey() {
        return ConfigStore.getEncryptKey();
    }

    public static String getHttpUrl(String domain) {
        // An empty domain yields an empty string rather than a request URL.
        if (TextUtils.isEmpty(domain)) {
            return "";
        }
        return UrlBuilder.buildHttpUrl(encryptEnabled, domain, ConfigStore.encryptType);
    }

    public static String getHttpsUrl(String domain) {
        if (TextUtils.isEmpty(domain)) {
            return "";
        }
        return UrlBuilder.buildHttpsUrl(encryptEnabled, domain, ConfigStore.encryptType);
    }
}
