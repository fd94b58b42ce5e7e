/*
 * Merged answer holding a type plus one IPv4 and one IPv6 entry. Null entries passed in fall back
 * to a shared placeholder with address "0" and TTL -1.
 */
package com.tencent.msdk.dns.core.resolve.result;

import com.tencent.msdk.dns.base.DnsType;

public final class DnsResult {

    private static final DnsResult EMPTY = new DnsResult();

    public int type = 0;
    public IpEntry ipv4Entry = IpEntry.EMPTY;
    public IpEntry ipv6Entry = IpEntry.EMPTY;

    public static DnsResult getEmpty() {
        return EMPTY;
    }

    private DnsResult() {
    }

    public DnsResult(int type, IpEntry ipv4Entry, IpEntry ipv6Entry) {
        // Types rejected by DnsType.isValid leave type at 0.
        if (DnsType.isValid(type)) {
            this.type = type;
        }
        if (null != ipv4Entry) {
            this.ipv4Entry = ipv4Entry;
        }
        if (null != ipv6Entry) {
            this.ipv6Entry = ipv6Entry;
        }
    }

    public String[] getIps() {
        // Always two elements, IPv4 first; a missing family shows as "0".
        return new String[]{ipv4Entry.ip, ipv6Entry.ip};
    }

    @Override
    public String toString() {
        return ipv4Entry.ip + "," + ipv6Entry.ip;
    }

    public static class IpEntry {

        static final IpEntry EMPTY = new IpEntry();

        public String ip = "0";
        public int ttl = -1;

        private IpEntry() {
        }

        public IpEntry(String ip, int ttl) {
            // Stored as given, with no check on ip or ttl.
            this.ip = ip;
            this.ttl = ttl;
        }
    }
}
