/* Stand-in for the YSDK host framework that loads the shell as a plug-in: called members only. */
package com.tencent.ysdk.framework;

import java.util.ArrayList;
import java.util.List;

/** The host start-up stat list: what the host recorded while starting, handed on once. */
public final class YSDKInitProvider {
    static final List<String> stats = new ArrayList<>();
    public static int reported;

    public static synchronized void record(String stat) {
        stats.add(stat);
    }

    public static synchronized void reportStatList() {
        reported += stats.size();
        stats.clear();
    }
}
