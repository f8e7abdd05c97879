/*
 * Logs the outcome of cache initialization; a result that is not a Boolean, including null, is
 * logged as false.
 */
package com.norrinix.cache;

import com.norrinix.common.TaskHandler.HandlerTask;
import com.norrinix.common.TaskHandler.ResultCallback;
import com.norrinix.common.TaskHandler.TaskTiming;
import com.norrinix.common.keyguard.Logger;

/**
 * 初始化广告缓存完成回调
 */
class InitCacheResultNotify implements ResultCallback {

    @Override
    public void onResult(HandlerTask task, Object result, TaskTiming timing) {
        boolean init = false;
        if (result instanceof Boolean) {
            init = (boolean) result;
        }
        Logger.i("AdCacheManager",
                " init cache task on result method is called and init " + init);
    }
}
