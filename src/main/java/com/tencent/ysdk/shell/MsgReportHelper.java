/*
 * Builds the common message params and reports them through MsgBarReporter under two event names.
 * Each report copies the params before adding msg_type, so the caller's map is left unchanged and
 * can be reused.
 */
package com.tencent.ysdk.shell;

import java.util.HashMap;
import java.util.Map;

/** Reports of a message's page (type "4" = tip bar). */
public class MsgReportHelper {
    public static Map<String, String> buildParams(String url, String msgId, String businessId) {
        Map<String, String> p = new HashMap<>();
        p.put("msg_url", url);
        p.put("msg_id", msgId);
        p.put("business_id", businessId);
        return p;
    }

    public static void reportEvent(Map<String, String> params, int ret, String type) {
        Map<String, String> p = new HashMap<>(params);
        p.put("msg_type", type);
        MsgBarReporter.reportEvent("YSDK_MsgBox_Event", ret, "msg event", p);
    }

    public static void reportLoadTime(long ms, Map<String, String> params, String type) {
        Map<String, String> p = new HashMap<>(params);
        p.put("msg_type", type);
        p.put("load_time", String.valueOf(ms));
        // The load time goes as milliseconds in text, always with code 0.
        MsgBarReporter.reportEvent("YSDK_MsgBox_LoadTime", 0, "msg load time", p);
    }
}
