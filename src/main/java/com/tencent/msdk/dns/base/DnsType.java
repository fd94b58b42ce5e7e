package com.tencent.msdk.dns.base;

/**
 * 解析类型: 1 = ipv4, 2 = ipv6, 3 = ipv4和ipv6 (0 = 无)
 */
public final class DnsType {

    /**
     * Only 1 to 3 pass. 0 and any other value are refused.
     */
    public static boolean isValid(int type) {
        return 1 <= type && type <= 3;
    }
}
