/*
 * Holds process-wide DNS settings as mutable static fields, while the encryption key is stored and
 * read through JniWrapper.
 */
package com.tencent.msdk.dns.core.config;

import com.tencent.msdk.dns.base.jni.JniWrapper;

final class ConfigStore {

    /**
     * In milliseconds. Used for both the connect and the read timeout of HttpDns requests.
     */
    static int timeout = 1000;

    static String appId = "";
    static String encryptType = "1";
    static String userId = "NULL";

    static String getEncryptKey() {
        return JniWrapper.getEncryptKey();
    }

    static void setEncryptKey(String key) {
        JniWrapper.setEncryptKey(key);
    }
}
