/*
 * Creates two fixed thread pools once, when the class is first loaded: a database pool with one
 * thread per processor and a network pool with four per processor, so 8 processors give 8 and 32
 * threads.
 */
package com.nd.sdp.transaction.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池
 * 1. 数据库线程池
 * 2. 网络线程池
 */
public class TransThreadsPool {

    private static final ExecutorService mDbExecutor;
    private static final ExecutorService mNetExecutor;



    static {
        int processors = Runtime.getRuntime().availableProcessors();
        mDbExecutor = Executors.newFixedThreadPool(processors);
        mNetExecutor = Executors.newFixedThreadPool(processors * 4);
    }

    public TransThreadsPool() {
    }

    public static ExecutorService getDbExecutor() {
        return mDbExecutor;
    }

    public static ExecutorService getNetExecutor() {
        return mNetExecutor;
    }
}
