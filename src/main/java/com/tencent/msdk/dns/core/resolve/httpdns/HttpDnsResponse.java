/*
 * Result of an HttpDns query, holding the address list, TTL and client IP. The constructor keeps
 * only addresses of the same family as the first one and sets hasIpv4 or hasIpv6 to match. It also
 * ignores non-positive TTLs and empty client IPs. A response is valid only when one of those flags
 * is set. getFirstIp and getIpList work on the filtered list, with "0" as the no-address marker.
 */
package com.tencent.msdk.dns.core.resolve.httpdns;

import android.text.TextUtils;

import com.tencent.msdk.dns.base.Constants;
import com.tencent.msdk.dns.base.utils.IpValidator;
import com.tencent.msdk.dns.core.resolve.result.DnsResponse;

import java.util.Arrays;

public final class HttpDnsResponse extends DnsResponse {

    /**
     * Shared instance for failed or empty lookups. It has no IPs, so both flags stay false and
     * isValid returns false for it.
     */
    private static final HttpDnsResponse EMPTY = new HttpDnsResponse(null, 0, null);

    /* 缓存时间 */
    private long ttl = 0;
    /* 出口IP */
    private String clientIp = "0";

    /* ip 列表，逗号分隔 */
    private String ipList = null;

    /* ipv4标志位 */
    private boolean hasIpv4 = false;
    /* ipv6标志位 */
    private boolean hasIpv6 = false;

    public HttpDnsResponse(String[] ipArr, long ttl, String clientIp) {
        super(ipArr);
        normalizeIps();
        if (0 < ttl) {
            this.ttl = ttl;
        }
        if (!TextUtils.isEmpty(clientIp)) {
            this.clientIp = clientIp;
        }
    }

    public static HttpDnsResponse getEmpty() {
        return EMPTY;
    }

    public static boolean isValid(HttpDnsResponse httpDnsResponse) {
        return null != httpDnsResponse && (httpDnsResponse.hasIpv4 || httpDnsResponse.hasIpv6);
    }

    // 只保留与首个IP同类型的地址
    private void normalizeIps() {
        int size = ips.length;
        if (0 == size) {
            return;
        }

        // The first entry decides the family. If it is neither IPv4 nor IPv6, the whole list is
        // dropped, even if later entries are valid.
        hasIpv4 = IpValidator.isIpv4(ips[0]);
        if (!hasIpv4) {
            hasIpv6 = IpValidator.isIpv6(ips[0]);
        }
        if (!hasIpv4 && !hasIpv6) {
            ips = Constants.EMPTY_STRING_ARRAY;
            return;
        }

        // Entries from index 1 on that do not match the family are overwritten with "0" and
        // counted out. This mutates the array passed to the constructor, because DnsResponse
        // stores that array itself.
        int valid = size;
        for (int i = 1; i < size; i++) {
            String ip = ips[i];
            if (hasIpv4) {
                if (!IpValidator.isIpv4(ip)) {
                    ips[i] = "0";
                    --valid;
                }
            } else if (hasIpv6) {
                if (!IpValidator.isIpv6(ip)) {
                    ips[i] = "0";
                    --valid;
                }
            }
        }

        if (valid != size) {
            String[] oldIps = ips;
            ips = new String[valid];
            for (int i = size - 1, j = valid - 1; i >= 0 && j >= 0; i--) {
                String ip = oldIps[i];
                if (!"0".equals(ip)) {
                    ips[j] = ip;
                    --j;
                }
            }
        }
    }

    public long getTtl() {
        return ttl;
    }

    public String getClientIp() {
        return clientIp;
    }

    public String getIpList() {
        if (null == ipList) {
            StringBuilder sb = new StringBuilder();
            for (String ip : ips) {
                if (!IpValidator.isIp(ip)) {
                    sb.setLength(0);
                    break;
                }
                sb.append(ip)
                        .append(",");
            }
            if (sb.length() > 0) {
                // Drops the trailing comma left by the loop.
                sb.setLength(sb.length() - 1);
            }
            ipList = sb.toString();
            if (TextUtils.isEmpty(ipList)) {
                ipList = "";
            }
        }
        return ipList;
    }

    public String getFirstIp() {
        // Returns "0" when no address of either family survived; ResultMerger treats that as a
        // miss.
        if (isValid(this)) {
            return ips[0];
        } else {
            return "0";
        }
    }

    public boolean isIpv4() {
        return hasIpv4;
    }

    public boolean isIpv6() {
        return hasIpv6;
    }

    @Override
    public String toString() {
        return "HttpDnsResponse{" +
                "mTtl=" + ttl +
                ", mClientIp='" + clientIp + '\'' +
                ", mIpArr='" + Arrays.toString(ips) + '\'' +
                '}';
    }
}
