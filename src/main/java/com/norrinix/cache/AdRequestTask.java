/*
 * Scheduler task for the first stage of an ad request. Besides the priority, factory and result
 * callback, it carries the request id and the caller's callback, which AdRequestNotify reads back
 * through the getters when the task finishes.
 */
package com.norrinix.cache;

import com.norrinix.common.TaskHandler.HandlerTask;
import com.norrinix.common.TaskHandler.ResultCallback;
import com.norrinix.common.TaskHandler.TaskFactory;

/**
 * 广告请求任务
 */
class AdRequestTask extends HandlerTask {

    private String requestId;

    private String adPositionId;

    private Object adRequestCallback;

    public Object getAdRequestCallback() {
        return adRequestCallback;
    }

    public String getRequestId() {
        return requestId;
    }

    public AdRequestTask(int priority, TaskFactory factory, ResultCallback callback,
            String requestId, String adPositionId, Object adRequestCallback) {
        super(priority, factory, callback);
        this.requestId = requestId;
        this.adPositionId = adPositionId;
        this.adRequestCallback = adRequestCallback;
    }
}
