/*
 * Lazily creates one cached thread pool on the first call and hands that same pool to every later
 * caller. Synchronization keeps concurrent first calls from building two pools.
 */
package com.dalbemex.nearfield.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GlobalThread {
    private static ExecutorService executor = null;

    public synchronized static ExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        return executor;
    }


}
