/*
 * Scheduler job that calls initCache with the manager's context, logs the outcome and returns it
 * as a Boolean, the form InitCacheResultNotify reads.
 */
package com.norrinix.cache;

import com.norrinix.common.TaskHandler.TaskFactory;
import com.norrinix.common.keyguard.Logger;

/**
 * 初始化广告缓存任务
 */
class InitCacheTask extends TaskFactory {

    private final AdCacheManager manager;

    InitCacheTask(AdCacheManager manager) {
        this.manager = manager;
    }

    @Override
    public Object produce() {
        boolean result = manager.initCache(manager.context);
        Logger.i("AdCacheManager", "InitCacheRunnable do something init " + result);
        return result;
    }
}
