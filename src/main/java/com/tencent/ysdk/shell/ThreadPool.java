/*
 * Lazily created singleton that sends work to the main thread, to a small worker pool, or to one
 * of three named HandlerThreads. Delayed pool work first waits on a main-thread handler and is
 * then submitted to the pool. The pool, the threads and the handlers are each created on first
 * need, and no method here stops them.
 */
package com.tencent.ysdk.shell;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPool {
    private static volatile ThreadPool instance = null;

    private ThreadPool() {
    }

    public static ThreadPool getInstance() {

        if (instance == null) {
            synchronized (ThreadPool.class) {
                if (instance == null) {
                    instance = new ThreadPool();
                }
            }
        }

        return instance;
    }

    public void execute(Runnable run) {
        runOnThreadPool(run);
    }

    /** Submits run to the pool after delayMs milliseconds. */
    public void execute(final Runnable run, int delayMs) {
        // The delay runs on the main looper. When it fires, run is handed to the pool, so run
        // itself never executes on the main thread.
        runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                runOnThreadPool(run);
            }
        }, delayMs);
    }

    private ExecutorService threadPool = null;
    private HandlerThread backgroundThread = null;
    private HandlerThread requestThread = null;
    private HandlerThread tempThread = null;
    private Handler tempHandler = null;

    // 0: main, 1: background, 2: request, anything else: temp
    public synchronized Looper getLooper(int type) {
        if (type == 0) {
            return Looper.getMainLooper();
        } else if (type == 1) {

            if (this.backgroundThread == null) {
                this.backgroundThread = new HandlerThread("YSDK_BG");
                this.backgroundThread.start();
            }

            // HandlerThread.getLooper waits until the started thread has prepared its looper, so
            // the caller gets a working looper.
            return this.backgroundThread.getLooper();
        } else if (type == 2) {

            if (this.requestThread == null) {
                this.requestThread = new HandlerThread("YSDK_REQUEST");
                this.requestThread.start();
            }

            return this.requestThread.getLooper();
        }

        if (this.tempThread == null) {
            this.tempThread = new HandlerThread("YSDK_TEMP");
            this.tempThread.start();
        }

        return this.tempThread.getLooper();
    }

    public void runOnMainThread(Runnable run) {
        try {
            // A new Handler is made for every post, and the posted runnables run in order on the
            // main looper.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(run);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Handler mainHandler = null;

    public void runOnMainThreadDelayed(Runnable run, int delay) {
        if (this.mainHandler == null) {
            this.mainHandler = new Handler(getLooper(0));
        }

        this.mainHandler.postDelayed(run, delay);
    }

    public synchronized void runOnThreadPool(Runnable run) {
        if (this.threadPool == null) {

            try {
                // At most three workers run at once, and further tasks wait in a queue. If
                // creating the fixed pool throws, an unbounded cached pool is used instead.
                threadPool = Executors.newFixedThreadPool(3,
                        new ThreadPool.PoolThreadFactory());
            } catch (Throwable e) {
                threadPool = Executors.newCachedThreadPool(new ThreadPool.PoolThreadFactory());
            }
        }

        try {
            // Errors from submit itself, such as a rejection, are printed and not passed on. An
            // exception thrown by run is held in the returned Future, which is discarded.
            threadPool.submit(run);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void runOnTempThreadDelayed(Runnable run, int delaysec) {
        if (this.tempHandler == null) {
            this.tempHandler = new Handler(getLooper(3));
        }

        // The delay is given in seconds: 5 becomes a post delayed by 5000 ms on the temp thread.
        this.tempHandler.postDelayed(run, delaysec * 1000);
    }


    /**
     * Thread factory that names pool threads with a prefix plus a counter and makes them
     * non-daemon threads at minimum priority.
     */
    private static class PoolThreadFactory implements ThreadFactory {
        private final AtomicInteger poolNumber = new AtomicInteger(1);
        private final ThreadGroup group;
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;

        public PoolThreadFactory() {
            SecurityManager s = System.getSecurityManager();
            group = (s != null) ? s.getThreadGroup() :
                    Thread.currentThread().getThreadGroup();
            // poolNumber belongs to each factory instance and starts at 1, so every prefix ends in
            // pool-1. Appending the thread counter then gives names ending pool-11, pool-12 and so
            // on.
            namePrefix = "YSDK_TEMP_THREADS" + "- " +
                    "pool-" +
                    poolNumber.getAndIncrement();
        }

        @Override
        public Thread newThread(Runnable r) {
            // A stack size of 0 means the platform default. The new thread inherits daemon status
            // and priority from its creator, so both are reset below.
            Thread t = new Thread(group, r,
                    namePrefix + threadNumber.getAndIncrement(), 0);

            if (t.isDaemon()) {
                t.setDaemon(false);
            }

            if (t.getPriority() != Thread.MIN_PRIORITY) {
                t.setPriority(Thread.MIN_PRIORITY);
            }

            return t;
        }
    }
}
