/*
 * Tests the WifiLocationCache singleton. updateCache records a cell and the BSSIDs of a Wi-Fi
 * scan, setCachedResult stores an answer for that place, and getLocation returns it only for the
 * same cell, enough shared BSSIDs, a good enough accuracy and a recent enough age. Time comes from
 * Robolectric's clock, moved forward with ShadowSystemClock.
 */
package com.tencent.map.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.wifi.ScanResult;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tencent.map.wifi") // its System.currentTimeMillis follows the test clock
public class WifiLocationCacheTest {
    private static final String FIX = "{\"location\":{\"accuracy\":30.0}}";
    /**
     * A singleton, so each test calls updateCache first to set its own place.
     */
    private final WifiLocationCache cache = WifiLocationCache.getInstance();

    /**
     * Builds ScanResult objects with only BSSID set; every other field keeps its default.
     */
    private static List<ScanResult> scans(String... bssids) {
        List<ScanResult> list = new ArrayList<>();
        for (String b : bssids) {
            ScanResult r = new ScanResult();
            r.BSSID = b;
            list.add(r);
        }
        return list;
    }

    @Test
    public void storedAnswerComesBackForSamePlace() {
        cache.updateCache(460, 0, 1, 2, scans("a", "b", "c"));
        cache.setCachedResult(FIX);
        // Scan order does not matter: c, b, a matches a, b, c.
        assertEquals(FIX, cache.getLocation(460, 0, 1, 2, scans("c", "b", "a")));
    }

    @Test
    public void answerMatchesOnlySameCellWifisAgeAndAccuracy() {
        cache.updateCache(460, 0, 1, 2, scans("a", "b", "c", "d", "e", "f"));
        cache.setCachedResult(FIX);
        // The last cell argument differs (3 against 2), so nothing matches.
        assertNull(cache.getLocation(460, 0, 1, 3, scans("a", "b", "c", "d", "e", "f")));
        // 3 of 6 shared BSSIDs is too few, 4 of 6 on the next line is enough, and 1 of 3 after
        // that is too few.
        assertNull(cache.getLocation(460, 0, 1, 2, scans("a", "b", "c", "x", "y", "z")));
        assertEquals(FIX, cache.getLocation(460, 0, 1, 2, scans("a", "b", "c", "d", "y", "z")));
        assertNull(cache.getLocation(460, 0, 1, 2, scans("a", "x", "y")));

        // An accuracy of 6000 is rejected even when every BSSID matches.
        cache.setCachedResult("{\"location\":{\"accuracy\":6000.0}}");
        assertNull(cache.getLocation(460, 0, 1, 2, scans("a", "b", "c", "d", "e", "f")));

        cache.setCachedResult(FIX);
        // 31 seconds on the test clock makes the stored answer too old.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(31));
        assertNull(cache.getLocation(460, 0, 1, 2, scans("a", "b", "c", "d", "e", "f")));
    }

    @Test
    public void updateWithoutScansForgetsTheOldWifis() {
        cache.updateCache(460, 0, 1, 2, scans("a", "b", "c"));
        // A null scan list clears the stored BSSIDs, so an empty scan list later matches on the
        // cell alone.
        cache.updateCache(460, 0, 1, 9, null);
        cache.setCachedResult(FIX);
        assertEquals(FIX, cache.getLocation(460, 0, 1, 9, Collections.emptyList()));
    }
}
