/*
 * Reporting contract. reportDetail sends an event with its outcome, cost time, data size and two
 * parameter maps, and reportMap sends a single map. ErrorCode provides codes 1001 to 1003 for null
 * responses.
 */
package com.tencent.ysdk.shell;

import java.util.Map;

public interface ResultReporter {

    public static enum ErrorCode {
        PULL_CONFIG_RESPONSE_NULL(1001),
        MSGBOX_RESPONSE_NULL(1002),
        ICON_CONFIG_RESPONSE_NULL(1003);

        int val;

        private ErrorCode(int value) {
            this.val = value;
        }

        public int getCode() {
            return this.val;
        }
    }

    String getVersion();

    boolean reportDetail(String eventName, boolean success, long costTime, long dataSize, Map params, Map extraParams, boolean realTime);

    boolean reportMap(String eventName, Map params, boolean realTime);
}
