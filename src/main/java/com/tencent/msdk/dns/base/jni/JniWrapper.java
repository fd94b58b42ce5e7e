/*
 * Keeps the HttpDns key in a volatile static, so a key set on one thread reaches readers on other
 * threads.
 */
package com.tencent.msdk.dns.base.jni;

/**
 * HttpDns 密钥的存放处 (msdk 中不加载 native 库)
 */
public final class JniWrapper {

    private static volatile String encryptKey = "";

    public static String getEncryptKey() {
        return encryptKey;
    }

    public static void setEncryptKey(String key) {
        encryptKey = key;
    }
}
