/*
 * Both methods lock the singleton, so a task submitted while start runs is either queued before
 * the flush or run directly, never lost. Queued tasks go to ThreadPool in submission order, and
 * pending stays empty once started is true.
 */
package com.tencent.ysdk.shell;

import java.util.ArrayList;
import java.util.List;

/** Holds background tasks until start() starts them, then runs each on the pool. */
public class BackgroundTaskExecutor {
    private static final BackgroundTaskExecutor instance = new BackgroundTaskExecutor();
    private final List<Runnable> pending = new ArrayList<>();
    private boolean started;

    public static BackgroundTaskExecutor getInstance() {
        return instance;
    }

    public synchronized void start() {
        started = true;
        for (Runnable r : pending) {
            ThreadPool.getInstance().runOnThreadPool(r);
        }
        pending.clear();
    }

    public synchronized void execute(Runnable task) {
        if (started) {
            ThreadPool.getInstance().runOnThreadPool(task);
        } else {
            pending.add(task);
        }
    }
}
