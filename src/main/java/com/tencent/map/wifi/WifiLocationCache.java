/*
 * Keeps one location result string along with the cell (mcc, mnc, lac, cid) and the Wi-Fi BSSIDs
 * recorded when it was made. updateCache records that setting and the time and drops any old
 * result, so setCachedResult has to follow it. getLocation hands the result back only while it is
 * fresh, its JSON accuracy is under 5000, the cell is the same and the current scan overlaps the
 * stored BSSIDs enough. A result that fails the freshness or accuracy check is erased, while a
 * cell or Wi-Fi mismatch only returns null.
 */
package com.tencent.map.wifi;

import android.net.wifi.ScanResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class WifiLocationCache
{
    private static WifiLocationCache instance;
    /**
     * Null means there is nothing to serve; updateCache, clear and a stale or inaccurate result in
     * getLocation all reset it.
     */
    private String cachedResult;
    private long lastUpdateTime = 0L;
    /**
     * Holds at most one entry, replaced on each updateCache.
     */
    private List<CellEntry> cells = new ArrayList<>();
    private List<WifiEntry> wifis = new ArrayList<>();

    public static WifiLocationCache getInstance()
    {
        if (instance == null)
        {
            instance = new WifiLocationCache();
        }
        return instance;
    }

    /**
     * Any parse failure or missing location.accuracy counts as inaccurate; for example 4999.5
     * passes but 5000.0 does not.
     */
    private static boolean isAccurate(StringBuffer sb)
    {
        try
        {
            double accuracy = new JSONObject(sb.toString()).getJSONObject("location").getDouble("accuracy");
            if (accuracy < 5000.0)
            {
                return true;
            }
            return false;
        }
        catch (Exception e)
        {
        }
        return false;
    }

    private boolean matchesWifis(List<ScanResult> scanResults)
    {
        boolean matched = false;
        if (scanResults == null) {
            return false;
        }
        // Counts stored BSSIDs found in the scan; the break counts each stored entry once even if
        // the scan repeats a BSSID.
        int hits = 0;
        if (this.wifis != null)
        {
            int j = 0;
            while (j < this.wifis.size())
            {
                String bssid = this.wifis.get(j).bssid;
                int i = 0;
                while ((bssid != null) && (i < scanResults.size()))
                {
                    if (bssid.equals(scanResults.get(i).BSSID))
                    {
                        hits += 1;
                        break;
                    }
                    i += 1;
                }
                j += 1;
            }
        }
        // For example, 8 scanned networks need 8 / 2 + 1 = 5 hits and 4 need 2. Below that, a
        // small case still matches: at most 2 stored and 2 scanned networks within 30 seconds of
        // updateCache, which also covers an empty scan.
        int scanCount = scanResults.size();
        if (scanCount >= 6)
        {
            if (hits >= scanCount / 2 + 1) {
                matched = true;
            }
        }
        else if ((scanCount < 6) && (hits >= 2)) {
            matched = true;
        } else if ((this.wifis.size() <= 2) && (scanResults.size() <= 2) && Math.abs(System.currentTimeMillis() - this.lastUpdateTime) <= 30000L) {
            matched = true;
        }

        return matched;
    }

    public final void updateCache(int mcc,
                                  int mnc,
                                  int lac,
                                  int cid,
                                  List<ScanResult> scanResults)
    {
        // Time and result are reset together, so a result is always judged against the setting
        // recorded just before it.
        this.lastUpdateTime = System.currentTimeMillis();
        this.cachedResult = null;
        this.cells.clear();
        CellEntry cellEntry = new CellEntry();
        cellEntry.mcc = mcc;
        cellEntry.mnc = mnc;
        cellEntry.lac = lac;
        cellEntry.cid = cid;
        this.cells.add(cellEntry);
        this.wifis.clear();
        // A null scan still records the cell and leaves the Wi-Fi list empty.
        if (scanResults == null) {
            return;
        }
        int i = 0;
        while (i < scanResults.size())
        {
            WifiEntry wifiEntry = new WifiEntry();
            wifiEntry.bssid = scanResults.get(i).BSSID;
            this.wifis.add(wifiEntry);
            i += 1;
        }
    }

    public final void setCachedResult(String result)
    {
        this.cachedResult = result;
    }

    public final String getLocation(int mcc,
                                    int mnc,
                                    int lac,
                                    int cid,
                                    List<ScanResult> scanResults)
    {
        // Strings shorter than 10 characters are treated as no result.
        if ((this.cachedResult == null) || (this.cachedResult.length() < 10)) {
            return null;
        }
        String result = null;
        if ((this.cachedResult != null) && (scanResults != null))
        {
            long difTime = Math.abs(System.currentTimeMillis() - this.lastUpdateTime);
            // The limit is 30 seconds with more than 2 scanned networks and 45 seconds otherwise;
            // at 35 seconds, 3 networks make the result stale but 2 do not.
            if (((difTime > 30000L) && (scanResults.size() > 2)) || ((difTime > 45000L) && (scanResults.size() <= 2))) {
                result = null;
            } else if (!isAccurate(new StringBuffer(this.cachedResult))) {
                result = null;
            } else {
                result = this.cachedResult;
            }
        } else {
            result = null;
        }
        // Writing back erases a stale or inaccurate result, and later calls return null until
        // setCachedResult runs again; a null scan list also erases it.
        this.cachedResult = result;
        if (this.cachedResult == null) {
            return null;
        }
        if ((this.cells != null) && (this.cells.size() > 0))
        {
            CellEntry myCell = this.cells.get(0);
            // A changed cell returns null but keeps the result for a later call from the original
            // cell.
            if ((myCell.mcc != mcc) || (myCell.mnc != mnc) || (myCell.lac != lac) || (myCell.cid != cid)) {
                return null;
            }
            // scanResults is known to be non-null here, so this passes only when both the stored
            // and scanned lists are empty.
            if (((this.wifis == null) || (this.wifis.size() == 0)) && ((scanResults == null) || (scanResults.size() == 0))) {
                return this.cachedResult;
            }
            if (matchesWifis(scanResults)) {
                return this.cachedResult;
            }
        }
        // Reached with no stored cell, which means setCachedResult ran before any updateCache, so
        // Wi-Fi overlap alone decides; after a failed test above it runs the same test again.
        if (matchesWifis(scanResults)) {
            return this.cachedResult;
        }
        return null;
    }

    public final void clear()
    {
        this.cachedResult = null;
    }

    static final class CellEntry
    {
        /**
         * The -1 values only last until updateCache sets all four fields.
         */
        public int mcc = -1;
        public int mnc = -1;
        public int lac = -1;
        public int cid = -1;
    }

    static final class WifiEntry
    {
        public String bssid = null;
    }
}
