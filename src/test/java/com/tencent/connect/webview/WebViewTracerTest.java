/*
 * Checks how WebViewTracer keeps the first stamp per known mark, ignores unknown marks, and
 * reports gaps before points.
 */
package com.tencent.connect.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.connect.webview.tracer.WebViewTracer;

import org.junit.Test;

public class WebViewTracerTest {

    /** The first time of each known mark is kept; the report gives the gaps, then the points. */
    @Test
    public void reportStamps() {
        WebViewTracer tracer = new WebViewTracer();
        tracer.trace("pageClickTime", 100);
        tracer.trace("webViewActivityOnCreateTime", 250);
        // The second stamp is ignored, so the gap stays 250 - 100 = 150.
        tracer.trace("webViewActivityOnCreateTime", 400);
        tracer.trace("unknown", 5);
        tracer.trace("buildLayoutTime", 7);
        tracer.trace("pageEndTime", 900);
        long[] report = tracer.getReportTimeStamp();
        // 14 entries, gaps first; index 5 holds buildLayoutTime's point, 7.
        assertEquals(14, report.length);
        assertEquals(150, report[0]);
        assertEquals(0, report[1]);
        assertEquals(7, report[5]);
        // pageEndTime minus pageClickTime: 900 - 100 = 800.
        assertEquals(800, tracer.getTotalCostTime());
        assertEquals(0, tracer.fetchTraceTime("unknown"));
        assertTrue(tracer.hasReport());
    }
}
