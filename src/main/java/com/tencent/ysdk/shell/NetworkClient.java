/*
 * Lazily makes one Handler on the looper ThreadPool gives for index 2, then posts each request to
 * it, so requests run in the order they were enqueued.
 */
package com.tencent.ysdk.shell;

import android.os.Handler;

/**
 * Runs requests one after another on the YSDK request thread.
 */
public class NetworkClient {
    private static final NetworkClient instance = new NetworkClient();
    private Handler handler;

    public static NetworkClient getInstance() {
        return instance;
    }

    /**
     * Synchronized, so two first calls cannot create two handlers.
     */
    public synchronized void enqueue(BaseRequest request) {
        if (handler == null) {
            handler = new Handler(ThreadPool.getInstance().getLooper(2));
        }
        handler.post(request);
    }
}
