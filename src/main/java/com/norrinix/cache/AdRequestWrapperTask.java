/*
 * Scheduler task for one ad-sense request that also receives asynchronous SDK responses. It
 * carries the routing state AdRequestWrapperNotify needs: request id, position, caller callback,
 * sense group, current sense index, group size, cache flag and policy. When a response arrives,
 * onAdResponse builds a sibling task that runs AdResponseRunner with that response. It copies all
 * of this state across and submits the sibling, so asynchronous results pass through the same
 * notify path as synchronous ones.
 */
package com.norrinix.cache;

import com.norrinix.common.TaskHandler.HandlerTask;
import com.norrinix.common.TaskHandler.ResultCallback;
import com.norrinix.common.TaskHandler.TaskFactory;
import com.norrinix.common.keyguard.Logger;
import com.norrinix.loader.policy.AdRequestPolicy;
import com.norrinix.wrapper.AdResponse;
import com.norrinix.wrapper.AdResponseListener;

/**
 * 广告请求任务
 */
class AdRequestWrapperTask extends HandlerTask implements AdResponseListener {

    private final AdCacheManager manager;

    private String requestId;

    private String adPositionId;

    private AdSenseGroup adSenseGroup;

    /**
     * Index of the sense this task requests within the group, starting at 0.
     */
    private int tryCount = 0;

    private Object adRequestCallback;

    /**
     * Number of senses in the group; the notify step stops retrying once tryCount reaches
     * adSenseSize - 1.
     */
    private int adSenseSize;

    /**
     * True for background cache-filling requests, whose ads are stored instead of delivered.
     */
    private boolean fromCache;

    private AdRequestPolicy requestPolicy;

    public AdRequestWrapperTask(AdCacheManager manager, int priority, TaskFactory factory, ResultCallback callback,
                                String adPositionId, Object adRequestCallback, boolean fromCache) {
        super(priority, factory, callback);
        this.manager = manager;
        this.adPositionId = adPositionId;
        this.adRequestCallback = adRequestCallback;
        this.fromCache = fromCache;
    }

    /**
     * Builds a task from an existing HandlerTask, as onAdResponse does for its sibling. Routing
     * fields other than position, callback and cache flag start empty and must be set afterwards.
     */
    public AdRequestWrapperTask(AdCacheManager manager, HandlerTask task, String adPositionId,
                                Object adRequestCallback, boolean fromCache) {
        super(task);
        this.manager = manager;
        this.adPositionId = adPositionId;
        this.adRequestCallback = adRequestCallback;
        this.fromCache = fromCache;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public int getAdSenseSize() {
        return adSenseSize;
    }

    public void setAdSenseSize(int adSenseSize) {
        this.adSenseSize = adSenseSize;
    }

    public int getTryCount() {
        return tryCount;
    }

    public void setTryCount(int tryCount) {
        this.tryCount = tryCount;
    }

    public AdSenseGroup getAdSenseGroup() {
        return adSenseGroup;
    }

    public void setAdSenseGroup(AdSenseGroup handler) {
        this.adSenseGroup = handler;
    }

    public void setAdPositionId(String adPositionId) {
        this.adPositionId = adPositionId;
    }

    public void setAdRequestCallback(Object adRequestCallback) {
        this.adRequestCallback = adRequestCallback;
    }

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    public void setRequestPolicy(AdRequestPolicy requestPolicy) {
        this.requestPolicy = requestPolicy;
    }

    public String getAdPositionId() {
        return adPositionId;
    }

    public Object getAdRequestCallback() {
        return adRequestCallback;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    public AdRequestPolicy getRequestPolicy() {
        return requestPolicy;
    }

    @Override
    public void onAdResponse(AdResponse adResponse) {
        AdResponseRunner handlerRunner = new AdResponseRunner(manager);
        handlerRunner.setResponse(adResponse);
        AdRequestWrapperNotify wrapperNotify = new AdRequestWrapperNotify(manager);
        AdRequestWrapperTask task = new AdRequestWrapperTask(manager, createSibling(0, handlerRunner,
                wrapperNotify), this.getAdPositionId(), this.getAdRequestCallback(), this.isFromCache());
        // Every field read by AdRequestWrapperNotify is copied. If one were dropped, retry or
        // delivery would go wrong for asynchronous responses; for example, a lost tryCount of 0
        // would restart fallback at index 1.
        task.setRequestId(this.getRequestId());
        task.setAdSenseGroup(this.getAdSenseGroup());
        task.setTryCount(this.getTryCount());
        task.setAdSenseSize(this.getAdSenseSize());
        task.setRequestPolicy(this.getRequestPolicy());
        Logger.i("AdCacheManager", "####AdRequestWrapperTask.onAdResponse. adPositionId:"
                + adPositionId + " adRequestCallback:" + adRequestCallback
                + " notify:" + wrapperNotify
                + " task:" + task + " adResponse.getPosId:" + adResponse.getPosId() + " adResponse:" + adResponse);
        // The response is processed when the scheduler runs the sibling task, not inside this
        // callback.
        manager.taskScheduler.submit(task);
    }
}
