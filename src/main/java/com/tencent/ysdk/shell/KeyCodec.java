package com.tencent.ysdk.shell;

import java.util.Base64;

/** An AES key in its string form (Base64) back to its 16, 24 or 32 bytes. */
public class KeyCodec {
    public static byte[] decode(String key) {
        // Uses the basic Base64 alphabet, not the URL-safe one; bad characters throw
        // IllegalArgumentException.
        byte[] bytes = Base64.getDecoder().decode(key);
        // These are the AES-128, AES-192 and AES-256 key sizes.
        if (bytes.length != 16 && bytes.length != 24 && bytes.length != 32) {
            throw new IllegalArgumentException("AES key must be 16, 24 or 32 bytes, not " + bytes.length);
        }
        return bytes;
    }
}
