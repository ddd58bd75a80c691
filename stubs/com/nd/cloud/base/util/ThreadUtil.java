// Stand-in for the cloud base library's background runner.
package com.nd.cloud.base.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtil {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void runBackground(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
