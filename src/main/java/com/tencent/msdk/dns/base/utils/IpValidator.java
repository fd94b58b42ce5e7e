/*
 * Classifies strings as IPv4 or IPv6 literals. IPv6 must contain ':' and pass a cheap character
 * check before InetAddress parses it, and the result must be an Inet6Address.
 */
package com.tencent.msdk.dns.base.utils;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.regex.Pattern;

/**
 * 只判断IP字面量, 不做域名解析
 */
public final class IpValidator {

    private static final Pattern IPV4 =
            Pattern.compile("((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");
    private static final Pattern IPV6_CHARS = Pattern.compile("[0-9a-fA-F:][0-9a-fA-F:.]*(%\\w+)?");

    public static boolean isIpv4(String ip) {
        return null != ip && IPV4.matcher(ip).matches();
    }

    public static boolean isIpv6(String ip) {
        if (null == ip || ip.indexOf(':') < 0 || !IPV6_CHARS.matcher(ip).matches()) {
            return false;
        }
        try {
            // 以十六进制数字或冒号开头且含冒号的字面量不会触发解析
            return InetAddress.getByName(ip) instanceof Inet6Address;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isIp(String ip) {
        return isIpv4(ip) || isIpv6(ip);
    }
}
