/*
 * Checks a name and key pair in stages, and any failing stage returns false. KeyUtils first checks
 * the format of both. SignatureChecker then compares seven key characters with ALPHABET entries
 * derived from the sum of the name's character values, and two more with a table checksum of the
 * name. verify ends with a table checksum over the first 27 key characters, stored in characters
 * 27 and 28. Each derived value picks its ALPHABET entry through & 0x1F, an index from 0 to 31.
 */
package com.tencent.map.wifi;

public final class Verifier {
    /**
     * Created once under the synchronized getInstance; Verifier keeps no state of its own.
     */
    private static Verifier instance;

    private static final class SignatureChecker {
        // Checks key characters derived from a hash and a checksum of the name
        public final boolean checkSignature(String name, String key)
        {
            int k = name.length();
            int i = 0;
            int j = 0;

            // j ends as the sum of KeyUtils.charValue over every character of the name.
            while (i < k)
            {
                j += KeyUtils.charValue(name.charAt(i));
                i += 1;
            }

            // Shift binds tighter than + and + tighter than ^, so this is (k + k*128) ^ j; for a
            // 3-character name, 3 + 384 = 387, which is then XORed with the sum.
            j = k + (k << 7) ^ j;
            // Integer division truncates before the & 0x1F, and masking keeps even a negative
            // result in 0 to 31.
            if (key.charAt(4) != KeyUtils.ALPHABET.charAt((j * 9 + 10) / 3 + 36 & 0x1F)) {
                return false;
            }
            if (key.charAt(7) != KeyUtils.ALPHABET.charAt((j * 5 + 11) / 5 & 0x1F)) {
                return false;
            }
            // The shift comes after the division and the mask, so the index is always 0, 8, 16 or
            // 24; for j = 20, 30 / 3 = 10, 10 << 3 = 80, and 80 & 31 = 16.
            if (key.charAt(12) != KeyUtils.ALPHABET.charAt((j +  10) / 3 << 3 & 0x1F)) {
                return false;
            }
            if (key.charAt(14) != KeyUtils.ALPHABET.charAt((j * 3 + 19) / 9 & 0x1F)) {
                return false;
            }
            if (key.charAt(19) != KeyUtils.ALPHABET.charAt((j * 3 + 39) / 8 & 0x1F)) {
                return false;
            }
            if (key.charAt(21) != KeyUtils.ALPHABET.charAt((j / 23 + 67) / 7 & 0x1F)) {
                return false;
            }
            if (key.charAt(26) != KeyUtils.ALPHABET.charAt(((j + 23) / 6 + 3) * 7 & 0x1F)) {
                return false;
            }

            // Table-driven checksum over the whole name, stored in key characters 0 and 1
            int checkSum = 0;
            i = 0;
            while (i < k)
            {
                // With Java precedence this is CRC_TABLE[...] ^ ((checkSum >> 8) & 0xFF), the same
                // step verify uses on the key.
                checkSum = KeyUtils.CRC_TABLE[(checkSum ^ KeyUtils.charValue(name.charAt(i))) & 0xFF] ^ checkSum >> 8 & 0xFF;
                i += 1;
            }
            // Bits 0 to 4 of the checksum pick key character 0, and bits 5 to 9 pick character 1.
            if (key.charAt(0) != KeyUtils.ALPHABET.charAt(checkSum & 0x1F)) {
                return false;
            }
            return key.charAt(1) == KeyUtils.ALPHABET.charAt(checkSum >> 5 & 0x1F);
        }
    }

    private Verifier()
    {
    }

    public static synchronized Verifier getInstance()
    {
        if (instance == null)
        {
            instance = new Verifier();
        }
        return instance;
    }

    public final boolean verify(String name, String key)
    {
        if (!KeyUtils.isValidName(name)) {
            return false;
        }
        if (!KeyUtils.isValidKey(key)) {
            return false;
        }
        if (!new SignatureChecker().checkSignature(name, key)) {
            return false;
        }
        int i = 0;
        int j = 0;
        int checkSum = 0;

        // Checksum over the first 27 key characters, stored in key characters 27 and 28
        while ((i < 27))
        {
            int k = KeyUtils.charValue(key.charAt(i));
            int l = KeyUtils.CRC_TABLE[((k ^ checkSum) & 0xFF)];
            checkSum = checkSum >> 8 & 0xFF ^ l;
            i += 1;
        }
        if ((key.charAt(27) != KeyUtils.ALPHABET.charAt(checkSum & 0x1F)) || (key.charAt(28) != KeyUtils.ALPHABET.charAt(checkSum >> 5 & 0x1F))) {
            // j is still 0 here, so a mismatch in either character makes the method return false.
            i = j;
        } else {
            i = 1;
        }

        return i != 0;
    }
}
