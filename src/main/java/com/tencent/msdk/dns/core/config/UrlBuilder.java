/*
 * Formats HttpDns query URLs for both schemes through one builder; an empty server or domain gives
 * an empty string.
 */
package com.tencent.msdk.dns.core.config;

import android.text.TextUtils;

import java.net.URLEncoder;

/**
 * HttpDns 查询地址: [scheme]://[server]/d?dn=[域名或其密文][&id=[加密类型]]
 */
public final class UrlBuilder {

    /**
     * HttpDns 服务地址 (host[:port]), 未设置时取系统属性 msdk.dns.server; 为空时不发起查询
     */
    public static volatile String server = System.getProperty("msdk.dns.server", "");

    static String buildHttpUrl(boolean encryptEnabled, String domain, String encryptType) {
        return build("http://", encryptEnabled, domain, encryptType);
    }

    static String buildHttpsUrl(boolean encryptEnabled, String domain, String encryptType) {
        return build("https://", encryptEnabled, domain, encryptType);
    }

    private static String build(String scheme, boolean encryptEnabled, String domain, String encryptType) {
        if (TextUtils.isEmpty(server) || TextUtils.isEmpty(domain)) {
            return "";
        }
        String url = scheme + server + "/d?dn=" + URLEncoder.encode(domain);
        return encryptEnabled ? url + "&id=" + URLEncoder.encode(encryptType) : url;
    }
}
