/*
 * Base holder for resolved addresses. A null array is replaced by an empty one, so subclasses can
 * iterate ips without null checks.
 */
package com.tencent.msdk.dns.core.resolve.result;

import com.tencent.msdk.dns.base.Constants;

public class DnsResponse {

    protected String[] ips = Constants.EMPTY_STRING_ARRAY;

    public DnsResponse(String[] ipArr) {
        if (null != ipArr) {
            ips = ipArr;
        }
    }
}
