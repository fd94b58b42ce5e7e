/*
 * Wraps another Resolver and records in dnsDelay how many milliseconds its latest resolve call
 * took, passing the response through unchanged.
 */
package com.tencent.msdk.dns.core.stat;

import com.tencent.msdk.dns.base.DnsException;
import com.tencent.msdk.dns.core.resolve.Resolver;
import com.tencent.msdk.dns.core.resolve.result.DnsResponse;

public final class StatDnsWrapper implements Resolver {

    /**
     * Overwritten by each resolve call. It is based on wall-clock time, so it can be skewed if the
     * system clock changes during a call.
     */
    public int dnsDelay = 0;
    private Resolver realDns;

    public StatDnsWrapper(Resolver realDns) throws DnsException {
        // Rejecting null up front means resolve never has to check realDns.
        if (null == realDns) {
            throw new DnsException("realDns == null");
        }
        this.realDns = realDns;
    }

    @Override
    public DnsResponse resolve(String domain) {
        long t = System.currentTimeMillis();
        DnsResponse response = realDns.resolve(domain);
        dnsDelay = (int) (System.currentTimeMillis() - t);
        return response;
    }

    @Override
    public String toString() {
        return "DnsStatWrapper{" +
                "dnsDelay=" + dnsDelay +
                ", mRealDns=" + realDns +
                '}';
    }
}
