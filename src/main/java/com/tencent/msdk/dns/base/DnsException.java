/*
 * Checked exception of the DNS code that carries only a message.
 */
package com.tencent.msdk.dns.base;

public class DnsException extends Exception {

    public DnsException(String message) {
        super(message);
    }
}
