// Stand-in for OPPO's shared thread pool: runs tasks on daemon background threads.
package com.oppo.cmn.core.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class ThreadPool {

    private static final AtomicInteger COUNT = new AtomicInteger();

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "oppo-pool-" + COUNT.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    });

    private ThreadPool() {
    }

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
