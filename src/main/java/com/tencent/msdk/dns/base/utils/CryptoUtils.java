/*
 * Passes text through unchanged unless DnsConfig enables encryption; otherwise it encrypts and
 * decrypts with AES in CBC mode and exchanges the result as lowercase hex, the IV first.
 */
package com.tencent.msdk.dns.base.utils;

import com.tencent.msdk.dns.core.config.DnsConfig;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密关闭时原样返回; 开启时 AES/CBC (密钥为 DnsConfig 设置的密钥, 16/24/32 字节),
 * 密文为 十六进制(16字节IV + 密文)
 */
public final class CryptoUtils {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    public static String encrypt(String plain, String key) throws GeneralSecurityException {
        if (!DnsConfig.isEncryptEnabled() || null == plain) {
            return plain;
        }
        // A fresh random IV on each call makes equal plaintexts give different outputs; the IV is
        // sent in front of the ciphertext.
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        // Layout is 16 IV bytes followed by the padded body; a 5-byte plaintext pads to 16, which
        // gives 32 bytes and 64 hex characters.
        byte[] out = new byte[iv.length + body.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(body, 0, out, iv.length, body.length);
        return toHex(out);
    }

    public static String decrypt(String text, String key) throws GeneralSecurityException {
        if (!DnsConfig.isEncryptEnabled() || null == text) {
            return text;
        }
        byte[] in = fromHex(text.trim());
        // Padding leaves at least one 16-byte block after the IV, so 16 bytes or fewer cannot be a
        // valid ciphertext.
        if (in.length <= 16) {
            throw new GeneralSecurityException("cipher text too short");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, secretKey(key), new IvParameterSpec(in, 0, 16));
        return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
    }

    private static SecretKeySpec secretKey(String key) throws GeneralSecurityException {
        if (null == key) {
            throw new GeneralSecurityException("no encrypt key");
        }
        return new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Each byte gives two hex digits, high nibble first; masking with 0xF drops the sign
            // bits of negative bytes, so 0xAB gives "ab".
            sb.append(Character.forDigit(b >> 4 & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }

    private static byte[] fromHex(String hex) throws GeneralSecurityException {
        // Odd length or any non-hex character is rejected as bad cipher text instead of being read
        // in part.
        if (hex.length() % 2 != 0) {
            throw new GeneralSecurityException("bad cipher text");
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new GeneralSecurityException("bad cipher text");
            }
            out[i] = (byte) (hi << 4 | lo);
        }
        return out;
    }
}
