package com.tencent.map.wifi;

/**
 * Licence-key helpers for Verifier. A key is five groups of five symbols of ALPHABET joined by '-'
 * (29 characters); names are compared case-insensitively.
 */
final class KeyUtils {

    // 32 symbols, without the look-alikes I, O, 0 and 1
    static final String ALPHABET = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    // Byte-wise CRC-16 table (reflected polynomial 0xA001)
    static final int[] CRC_TABLE = new int[256];

    static {
        // Entry i is the CRC of the single byte i, shifted least-significant bit first. For
        // example, entry 0 is 0.
        for (int i = 0; i < 256; i++) {
            int c = i;
            for (int bit = 0; bit < 8; bit++) {
                c = (c & 1) != 0 ? (c >>> 1) ^ 0xA001 : c >>> 1;
            }
            CRC_TABLE[i] = c;
        }
    }

    /**
     * Five groups of five symbols plus four separators: 25 + 4 = 29.
     */
    private static final int KEY_LENGTH = 29;

    private KeyUtils() {
    }

    /**
     * Returns the upper-case char code, e.g. 'a' gives 65.
     */
    static int charValue(char c) {
        return Character.toUpperCase(c);
    }

    /**
     * Null, empty and whitespace-only names are refused.
     */
    static boolean isValidName(String name) {
        return name != null && name.trim().length() > 0;
    }

    static boolean isValidKey(String key) {
        if (key == null || key.length() != KEY_LENGTH) {
            return false;
        }
        for (int i = 0; i < KEY_LENGTH; i++) {
            char c = key.charAt(i);
            // Positions 5, 11, 17 and 23 must be '-'. Every other position must be an upper-case
            // ALPHABET symbol, so lower-case keys fail.
            boolean separator = i % 6 == 5;
            if (separator ? c != '-' : ALPHABET.indexOf(c) < 0) {
                return false;
            }
        }
        return true;
    }
}
