/*
 * Runs posted tasks on one shared cached pool, which reuses idle threads and creates more as
 * needed.
 */
package com.autonavi.utils.os;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadExecutor {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void post(Runnable task) {
        EXECUTOR.execute(task);
    }
}
