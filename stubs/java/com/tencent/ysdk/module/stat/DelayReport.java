/* Stand-in for the YSDK host framework that loads the shell as a plug-in: called members only. */
package com.tencent.ysdk.module.stat;

import android.os.Handler;
import android.os.Looper;

/**
 * A report the host runs later: once the shell hands it to a worker, it waits DELAY_MS on the main
 * thread, so the app's first activity has started before the report runs.
 */
public class DelayReport implements Runnable {
    public static final long DELAY_MS = 3000;
    private final Runnable report;

    public DelayReport(Runnable report) {
        this.report = report;
    }

    @Override
    public void run() {
        new Handler(Looper.getMainLooper()).postDelayed(report, DELAY_MS);
    }
}
