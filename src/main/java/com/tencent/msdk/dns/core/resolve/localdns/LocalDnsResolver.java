/*
 * Resolves a domain with the system resolver via InetAddress.getAllByName and passes the addresses
 * to ResponseParser. Empty input or any exception, such as an unknown host, yields the shared
 * empty LocalDnsResponse.
 */
package com.tencent.msdk.dns.core.resolve.localdns;

import android.text.TextUtils;

import com.tencent.msdk.dns.base.log.DnsLog;
import com.tencent.msdk.dns.core.resolve.Resolver;
import com.tencent.msdk.dns.core.resolve.result.DnsResponse;
import com.tencent.msdk.dns.core.resolve.result.ResponseParser;

import java.net.InetAddress;

public class LocalDnsResolver implements Resolver {

    @Override
    public DnsResponse resolve(String domain) {
        return queryLocalDns(domain);
    }

    public LocalDnsResponse queryLocalDns(String domain) {
        if (TextUtils.isEmpty(domain)) {
            return LocalDnsResponse.getEmpty();
        }
        DnsLog.d("LocalDns(domain:%s) start.", domain);
        // Preset to the empty response, so a failed lookup or parse falls through to the return
        // with no result.
        LocalDnsResponse localDnsResponse = LocalDnsResponse.getEmpty();
        try {
            localDnsResponse = ResponseParser.parseLocalDnsResponse(InetAddress.getAllByName(domain));
        } catch (Exception e) {
        }
        return localDnsResponse;
    }

    @Override
    public String toString() {
        return "LocalDnsImpl{" +
                '}';
    }
}
