/*
 * Wraps a HandlerTask built from an id, a task factory and a result callback, and keeps a
 * reference to the AdCacheManager that created it.
 */
package com.norrinix.cache;

import com.norrinix.common.TaskHandler.HandlerTask;
import com.norrinix.common.TaskHandler.ResultCallback;
import com.norrinix.common.TaskHandler.TaskFactory;

/**
 * Secondary task for the cache manager.
 */
class AdCacheSecondaryTask extends HandlerTask {

    final AdCacheManager outer;

    public AdCacheSecondaryTask(AdCacheManager outer, int id, TaskFactory taskFactory,
            ResultCallback callback) {
        super(id, taskFactory, callback);
        this.outer = outer;
    }
}
