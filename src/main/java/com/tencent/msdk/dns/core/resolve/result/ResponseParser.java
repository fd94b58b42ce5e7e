/*
 * Turns raw resolver answers into response objects: HttpDns text is split into IPs, TTL and client
 * IP, and system-resolver addresses become their textual forms.
 */
package com.tencent.msdk.dns.core.resolve.result;

import android.text.TextUtils;

import com.tencent.msdk.dns.core.resolve.httpdns.HttpDnsResponse;
import com.tencent.msdk.dns.core.resolve.localdns.LocalDnsResponse;

import java.net.InetAddress;

public final class ResponseParser {

    /**
     * HttpDns 应答 (已解密) 为一行: ip1,ip2,...|ttl|出口IP, ttl 与出口IP 可省略.
     * 加密与否格式相同.
     */
    public static HttpDnsResponse parseHttpDnsResponse(String answer, boolean encrypted) {
        if (TextUtils.isEmpty(answer) || TextUtils.isEmpty(answer.trim())) {
            return HttpDnsResponse.getEmpty();
        }
        String[] parts = answer.trim().split("\\|");
        String[] ips = parts[0].split(",");
        for (int i = 0; i < ips.length; i++) {
            ips[i] = ips[i].trim();
        }
        // A TTL field that is not a number throws NumberFormatException out of this method.
        long ttl = 1 < parts.length ? Long.parseLong(parts[1].trim()) : 0;
        String clientIp = 2 < parts.length ? parts[2].trim() : null;
        return new HttpDnsResponse(ips, ttl, clientIp);
    }

    public static LocalDnsResponse parseLocalDnsResponse(InetAddress[] addresses) {
        if (null == addresses) {
            return LocalDnsResponse.getEmpty();
        }
        String[] ips = new String[addresses.length];
        for (int i = 0; i < addresses.length; i++) {
            ips[i] = addresses[i].getHostAddress();
        }
        return new LocalDnsResponse(ips);
    }
}
