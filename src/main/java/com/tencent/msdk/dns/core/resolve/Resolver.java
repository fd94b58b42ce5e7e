/*
 * Common contract that lets HttpDns, local DNS and timing wrappers resolve a domain
 * interchangeably.
 */
package com.tencent.msdk.dns.core.resolve;

import com.tencent.msdk.dns.core.resolve.result.DnsResponse;

/**
 * 域名解析接口
 */
public interface Resolver {

    DnsResponse resolve(String domain);
}
