/*
 * Receives the result of a top-level ad request task and forwards it to the cache manager. A List
 * of ads goes to notifyAdList and a String goes to notifyError, each with the caller's callback
 * and request id read from the task. Any other result, including null, is dropped without
 * notification.
 */
package com.norrinix.cache;

import com.norrinix.ad.AdInfo2;
import com.norrinix.common.TaskHandler.HandlerTask;
import com.norrinix.common.TaskHandler.ResultCallback;
import com.norrinix.common.TaskHandler.TaskTiming;
import com.norrinix.common.keyguard.Logger;

import java.util.List;

/**
 * 广告请求任务执行完成回调
 */
class AdRequestNotify implements ResultCallback {

    private final AdCacheManager manager;

    AdRequestNotify(AdCacheManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResult(HandlerTask task, Object result, TaskTiming timing) {
        // Both stay null when the task is not an AdRequestTask, and they are still passed to the
        // manager in that case.
        Object adRequestCallback = null;
        String requestId = null;
        if (task instanceof AdRequestTask) {
            adRequestCallback = ((AdRequestTask) task).getAdRequestCallback();
            requestId = ((AdRequestTask) task).getRequestId();
        }

        if (result != null) {
            if (result instanceof List) {
                List<AdInfo2> ads = (List<AdInfo2>) result;
                for (AdInfo2 adInfo : ads) {
                    Logger.i("AdCacheManager", "####AdRequestNotify.onResult AdPosId:" + adInfo.getPosId()
                            + " callBack:" + adRequestCallback + " task:" + task);
                }
                manager.notifyAdList(adRequestCallback, requestId, ads);
            } else if (result instanceof String) {
                manager.notifyError(adRequestCallback, requestId, (String) result);
            }
        }
    }
}
