/*
 * System DNS result that picks the first IPv4 and the first IPv6 address from its list on demand
 * and caches each choice. "0" means no address of that family.
 */
package com.tencent.msdk.dns.core.resolve.localdns;

import com.tencent.msdk.dns.base.utils.IpValidator;
import com.tencent.msdk.dns.core.resolve.result.DnsResponse;

import java.util.Arrays;

public final class LocalDnsResponse extends DnsResponse {

    /**
     * The null list becomes the empty array in DnsResponse, so both getters on this instance
     * return "0".
     */
    private static final LocalDnsResponse EMPTY = new LocalDnsResponse(null);

    private String ipv4 = null;
    private String ipv6 = null;

    public LocalDnsResponse(String[] ipArr) {
        super(ipArr);
    }

    public static LocalDnsResponse getEmpty() {
        return EMPTY;
    }

    public String getIpv4() {
        // Null marks "not yet computed". After the first call, the cached value is returned
        // without rescanning, even when it is "0".
        if (null == ipv4) {
            ipv4 = "0";  // "0" 表示没有ipv4结果
            for (String ip : ips) {
                if (IpValidator.isIpv4(ip)) {
                    ipv4 = ip;
                    break;
                }
            }
        }
        return ipv4;
    }

    public String getIpv6() {
        if (null == ipv6) {
            ipv6 = "0";  // "0" 表示没有ipv6结果
            for (String ip : ips) {
                if (IpValidator.isIpv6(ip)) {
                    ipv6 = ip;
                    break;
                }
            }
        }
        return ipv6;
    }

    @Override
    public String toString() {
        return "LocalDnsResponse{" +
                "mIpArr='" + Arrays.toString(ips) + '\'' +
                '}';
    }
}
