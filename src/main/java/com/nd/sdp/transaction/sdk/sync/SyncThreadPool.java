package com.nd.sdp.transaction.sdk.sync;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The executor the table syncs run on: one thread, so the tables are pulled one after another
 * and their writes to the database don't overlap.
 */
public class SyncThreadPool {

    private SyncThreadPool() {
    }

    public static ExecutorService build() {
        return Executors.newSingleThreadExecutor();
    }
}
