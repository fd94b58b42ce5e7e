/* Stand-in for the YSDK host framework that loads the shell as a plug-in: called members only. */
package com.tencent.ysdk.module.stat;

/** A report the host runs later, once the shell hands it to a worker. */
public class DelayReport implements Runnable {
    private final Runnable report;

    public DelayReport(Runnable report) {
        this.report = report;
    }

    @Override
    public void run() {
        report.run();
    }
}
