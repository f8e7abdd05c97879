/*
 * Binds a HandlerTask, built from an id, a task factory and a result callback, to the
 * AdCacheManager it was made for, which is held in outer.
 */
package com.norrinix.cache;

import com.norrinix.common.TaskHandler.HandlerTask;
import com.norrinix.common.TaskHandler.ResultCallback;
import com.norrinix.common.TaskHandler.TaskFactory;

/**
 * Task for the cache manager.
 */
class AdCacheTask extends HandlerTask {

    final AdCacheManager outer;

    public AdCacheTask(AdCacheManager outer, int id, TaskFactory taskFactory,
            ResultCallback callback) {
        super(id, taskFactory, callback);
        this.outer = outer;
    }
}
