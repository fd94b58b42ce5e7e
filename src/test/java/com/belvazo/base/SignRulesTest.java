/*
 * Checks the request signing rules that BaseRequestManager subclasses share: sign over a parameter
 * map, the common parameters both managers add, and the ZipString round trip.
 */
package com.belvazo.base;

import static org.junit.Assert.*;

import com.belvazo.account.AccountRequestManager;
import com.belvazo.account.activebefore.ActiveBeforeRequestManager;
import com.belvazo.msdk.utils.ZipString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SignRulesTest {
    private final BaseRequestManager after = new AccountRequestManager(RuntimeEnvironment.getApplication());
    /**
     * The two managers add different common parameters; only the after one adds scut.
     */
    private final BaseRequestManager before = new ActiveBeforeRequestManager(RuntimeEnvironment.getApplication());

    @Test
    public void signIsMd5OfSortedPairsAndPlainKey() {
        Map<String, String> p = new HashMap<>();
        // b is put before a, so the fixed digest matches only when sign orders the pairs by key.
        p.put("b", "2");
        p.put("a", "1");
        assertEquals("7463d82e3ddfbe9686bf16ec0182dbe6", after.sign(p));
    }

    @Test
    public void commonParamsMerge() {
        Map<String, String> p = new HashMap<>();
        p.put("gid", "9");
        p.put("x", "y");
        Map<String, String> merged = after.getCommonParams(p);
        assertEquals("9", merged.get("gid"));
        assertEquals("y", merged.get("x"));
        assertEquals("android", merged.get("from"));
        assertEquals("3.5.8.2", merged.get("sversion"));
        assertTrue(merged.containsKey("scut"));
        // sign is removed first because it was computed over the map without itself.
        String sign = merged.remove("sign");
        assertEquals(after.sign(merged), sign);

        Map<String, String> common = before.getCommonParams(null);
        assertFalse(common.containsKey("scut"));
        assertTrue(common.containsKey("sign"));
        // A value below 2^32 rules out milliseconds since the epoch, so time is in seconds.
        assertTrue(Long.parseLong(common.get("time")) < 1L << 32);
    }

    @Test
    public void zipStringRoundTrip() {
        String plain = "密码 pass-123";
        String stored = ZipString.json2ZipString(plain);
        assertNotEquals(plain, stored);
        assertEquals(plain, ZipString.zipString2Json(stored));
        // Empty input decodes to an empty string, and null encodes to one.
        assertEquals("", ZipString.zipString2Json(""));
        assertEquals("", ZipString.json2ZipString(null));
    }
}
