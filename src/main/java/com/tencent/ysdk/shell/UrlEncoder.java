/*
 * Form-encodes a value as UTF-8, turning null or an encoding error into "". For example, "a b&c"
 * becomes "a+b%26c".
 */
package com.tencent.ysdk.shell;

import java.net.URLEncoder;

public class UrlEncoder {
    /**
     * UTF-8 form encoding; null gives "".
     */
    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
