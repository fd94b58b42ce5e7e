package com.tencent.ysdk.shell;

import android.content.Intent;

/** Sees each started activity's intent. */
public class IntentRouter {
    /**
     * Ignores every intent, so calling it has no effect.
     */
    public static void handleIntent(Intent intent) {
    }
}
