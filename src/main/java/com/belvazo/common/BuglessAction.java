package com.belvazo.common;

import stubs.CrashService;

/** Reports caught exceptions to the crash service. */
public class BuglessAction {

    /**
     * Passes the exception, extra text and code through unchanged.
     */
    public static void reportCatchException(Throwable e, String extra, int code) {
        CrashService.postCatchedException(e, extra, code);
    }
}
