/*
 * Holds one lazily created cached thread pool; the synchronized accessor makes concurrent first
 * calls share the same instance.
 */
package com.qihoo360.xysdk.wifi.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GlobalThread {
    public static final boolean SHOW_SYSTEM_OUT = true;

    private static ExecutorService executorService = null;

    public synchronized static ExecutorService threadExecutor() {
        if (executorService == null) {
            executorService = Executors.newCachedThreadPool();
        }

        return executorService;
    }

}
