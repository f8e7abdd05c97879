// Stand-in for the Reaper ad SDK's shared thread pool (an ad SDK internal): the wrappers' network calls run here.
package com.norrinix.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPools {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }

    public static ExecutorService getExecutorService() {
        return EXECUTOR;
    }
}
