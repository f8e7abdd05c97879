package com.norrinix.cache;

import com.norrinix.common.HandlerTask;
import com.norrinix.common.ResultCallback;
import com.norrinix.common.TaskFactory;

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
