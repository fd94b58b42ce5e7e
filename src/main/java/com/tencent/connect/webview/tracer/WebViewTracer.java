/*
 * Records page-load milestones as uptime milliseconds and turns them into a report of phase
 * durations followed by raw point values. Every known key is pre-filled with 0, which means "not
 * recorded yet". trace keeps only the first non-zero stamp per key and ignores unknown keys.
 * getReportTimeStamp also sets the flag that hasReport returns.
 */
package com.tencent.connect.webview.tracer;

import android.os.SystemClock;

import java.util.HashMap;

public class WebViewTracer {

    /**
     * The order is significant: the report computes gaps between neighbouring entries, so
     * reordering these names changes what each report slot means.
     */
    private static final String[] TRACE_STATE = new String[]{"pageClickTime", "webViewActivityOnCreateTime", "createBuilderTime",
            "startLoadUrlTime", "pageStartTime", "pageEndTime", "pageFinishTime"};
    private static final String[] WEB_TRACE_STATE = new String []{"webPageClickTime", "webCreateBuilderTime", "webCreateBuilderTime",
            "webStartLoadUrlTime", "webPageStartTime", "pageFinishTime"};
    private static final String[] TRACE_POINT = new String[]{"buildLayoutTime", "initPluginEngineTime", "buildWebViewTime", "bindWebViewClientTime",
            "bindWebChromeClientTime", "initWebViewTime", "composeViewTime", "webViewPreInitTime", "webViewGetKeyTime"};

    /**
     * Seeding every known key means get() on these keys never returns null, so the unboxing to
     * long in the report methods stays valid.
     */
    private HashMap<String, Long> mTimeMap = new HashMap<>();
    private boolean mHasReport = false;
    public WebViewTracer() {
        initTime();
    }

    private void initTime() {
        for (String type : TRACE_STATE) {
            mTimeMap.put(type, 0L);
        }
        for (String type : WEB_TRACE_STATE) {
            mTimeMap.put(type, 0L);
        }
        for (String type : TRACE_POINT) {
            mTimeMap.put(type, 0L);
        }
    }

    public void traceState(final String type) {
        // Callers that pass their own time to trace must use this same uptime clock, or the
        // computed gaps are meaningless.
        trace(type, SystemClock.uptimeMillis());
    }

    public boolean hasReport() {
        return mHasReport;
    }

    public void trace(final String type, final long uptimeMillis) {
        if (mTimeMap.containsKey(type)) {
            long oldTime = mTimeMap.get(type);
            // The first recorded stamp wins: trace("pageStartTime", 500) followed by
            // trace("pageStartTime", 800) keeps 500.
            if (oldTime == 0) {
                mTimeMap.put(type, uptimeMillis);
            }
        }
    }

    public long[] getReportTimeStamp() {
        mHasReport = true;
        // Holds one gap for each of the first five adjacent pairs in TRACE_STATE, then the raw
        // TRACE_POINT values. With 7 states and 9 points that gives 7 - 2 + 9 = 14 slots.
        long[] report = new long[TRACE_STATE.length - 2 + TRACE_POINT.length];
        int index = 0;
        for (int i = 0; i < TRACE_STATE.length - 2; i++) {
            long current = mTimeMap.get(TRACE_STATE[i]);
            long next = mTimeMap.get(TRACE_STATE[i + 1]);
            // For example, current 1000 and next 1250 gives 250; if either stamp is still 0 or
            // next is not later, the slot is 0.
            if (next > current && next > 0 && current > 0) {
                report[index++] = next - current;
            } else {
                report[index++] = 0L;
            }
        }
        for (String point : TRACE_POINT) {
            // Point values are copied as stored, so an unrecorded point appears as 0.
            report[index++] = mTimeMap.get(point);
        }
        return report;
    }

    public long getTotalCostTime() {
        long endTimeStamp = mTimeMap.get("pageEndTime");
        long startTimeStamp = mTimeMap.get("pageClickTime");
        // For example, click 1000 and end 3400 gives 2400; an unrecorded click (0) or an end that
        // is not later gives 0.
        return endTimeStamp > startTimeStamp && startTimeStamp > 0 ? endTimeStamp - startTimeStamp : 0L;
    }

    public long fetchTraceTime(String name) {
        // Unknown names and recorded-but-unset keys both return 0.
        if (mTimeMap != null && mTimeMap.containsKey(name)) {
            return mTimeMap.get(name);
        }
        return 0;
    }
}
