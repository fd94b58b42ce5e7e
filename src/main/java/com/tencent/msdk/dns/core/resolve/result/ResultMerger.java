/*
 * Combines one local DNS answer with separate IPv4 and IPv6 HttpDns answers into a DnsResult. Each
 * family prefers the HttpDns first IP and falls back to the local answer. The channel decides
 * which families the result carries.
 */
package com.tencent.msdk.dns.core.resolve.result;

import com.tencent.msdk.dns.core.resolve.httpdns.HttpDnsResponse;
import com.tencent.msdk.dns.core.resolve.localdns.LocalDnsResponse;

public final class ResultMerger {

    public static DnsResult merge(int channel, LocalDnsResponse localDnsResponse,
            HttpDnsResponse ipv4HttpDnsResponse, HttpDnsResponse ipv6HttpDnsResponse) {

        // Nulls are replaced by empty responses, so the lookups below need no null checks.
        if (null == localDnsResponse) {
            localDnsResponse = LocalDnsResponse.getEmpty();
        }
        if (null == ipv4HttpDnsResponse) {
            ipv4HttpDnsResponse = HttpDnsResponse.getEmpty();
        }
        if (null == ipv6HttpDnsResponse) {
            ipv6HttpDnsResponse = HttpDnsResponse.getEmpty();
        }

        // ipv4结果，优先HttpDns
        boolean isFromHttpDns4 = true;
        String ipv4 = ipv4HttpDnsResponse.getFirstIp();
        if ("0".equals(ipv4)) {
            ipv4 = localDnsResponse.getIpv4();
            isFromHttpDns4 = false;
        }

        // ipv6结果，优先HttpDns
        boolean isFromHttpDns6 = true;
        String ipv6 = ipv6HttpDnsResponse.getFirstIp();
        if ("0".equals(ipv6)) {
            ipv6 = localDnsResponse.getIpv6();
            isFromHttpDns6 = false;
        }

        switch(channel) {
            case 1:
                // The TTL comes from HttpDns only when HttpDns supplied the address; a local
                // fallback gets TTL 0. Channel 1 fills only IPv4, 2 only IPv6 and 3 both.
                return new DnsResult(1,
                        new DnsResult.IpEntry(ipv4, isFromHttpDns4 ? (int) ipv4HttpDnsResponse.getTtl() : 0), null);
            case 2:
                return new DnsResult(2,
                        null, new DnsResult.IpEntry(ipv6, isFromHttpDns6 ? (int) ipv6HttpDnsResponse.getTtl() : 0));
            case 3:
                return new DnsResult(3,
                        new DnsResult.IpEntry(ipv4, isFromHttpDns4 ? (int) ipv4HttpDnsResponse.getTtl() : 0),
                        new DnsResult.IpEntry(ipv6, isFromHttpDns6 ? (int) ipv6HttpDnsResponse.getTtl() : 0));
            default:
                // Any other channel yields type 0 with placeholder entries on both sides.
                return new DnsResult(0, null, null);
        }
    }
}
