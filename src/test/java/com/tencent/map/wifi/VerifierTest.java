/*
 * Checks that Verifier.verify rejects null or empty names, missing or malformed keys, and keys
 * that do not match the name, and that KeyUtils.isValidKey accepts only five dash-separated groups
 * of five upper-case symbols from its alphabet.
 */
package com.tencent.map.wifi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VerifierTest {
    /**
     * This key passes the format check, so its failures in verify come from the name or the match,
     * not the format.
     */
    private static final String WELL_FORMED = "ABCDE-FGHJK-LMNPQ-RSTUV-WXYZ2";

    @Test
    public void verifyRefusesMissingMalformedAndWrongKeys() {
        Verifier v = Verifier.getInstance();
        assertFalse(v.verify(null, WELL_FORMED));
        assertFalse(v.verify("", WELL_FORMED));
        assertFalse(v.verify("Game Studio", null));
        assertFalse(v.verify("Game Studio", "ABCDE"));
        assertFalse(v.verify("Game Studio", WELL_FORMED));
        assertFalse(v.verify("Other", "22222-33333-44444-55555-66666"));
    }

    @Test
    public void keyFormatIsFiveGroupsOfAlphabetSymbols() {
        assertTrue(KeyUtils.isValidKey(WELL_FORMED));
        assertFalse(KeyUtils.isValidKey(WELL_FORMED.substring(1)));
        assertFalse(KeyUtils.isValidKey(WELL_FORMED + "A"));
        assertFalse(KeyUtils.isValidKey(WELL_FORMED.toLowerCase()));
        // Swapping one symbol for O makes the key invalid, so O is outside the allowed symbols.
        assertFalse(KeyUtils.isValidKey("ABCDO-FGHJK-LMNPQ-RSTUV-WXYZ2"));
        assertFalse(KeyUtils.isValidKey("ABCDE-FGHJK-LMNPQ-RSTUV-WXY-2"));
        // A symbol in place of the first dash breaks the grouping even though the length is
        // unchanged.
        assertFalse(KeyUtils.isValidKey("ABCDEFFGHJK-LMNPQ-RSTUV-WXYZ2"));
        assertFalse(KeyUtils.isValidName("   "));
    }
}
