package com.tencent.ysdk.shell;

import java.util.ArrayList;
import java.util.List;

/** Holds background tasks until b() starts them, then runs each on the pool. */
public class BackgroundTaskExecutor {
    private static final BackgroundTaskExecutor instance = new BackgroundTaskExecutor();
    private final List<Runnable> pending = new ArrayList<>();
    private boolean started;

    public static BackgroundTaskExecutor getInstance() {
        return instance;
    }

    public synchronized void b() {
        started = true;
        for (Runnable r : pending) {
            ThreadPool.getInstance().runOnThreadPool(r);
        }
        pending.clear();
    }

    public synchronized void a(Runnable task) {
        if (started) {
            ThreadPool.getInstance().runOnThreadPool(task);
        } else {
            pending.add(task);
        }
    }
}
