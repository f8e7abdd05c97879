/*
 * Handles the outcome of a single ad-sense request task and decides what happens next. A list of
 * ads goes to the caller, or for cache-filling requests is written to storage. False moves on to
 * the next sense in the group. Once all senses are used up, a non-cache request gets the held
 * offline ad if allowed, or an error. A String result reaches the caller as an error. Every
 * routing value is read from the AdRequestWrapperTask, so another task type leaves them at their
 * defaults.
 */
package com.norrinix.cache;

import android.text.TextUtils;

import com.norrinix.ad.AdInfo2;
import com.norrinix.common.TaskHandler.HandlerTask;
import com.norrinix.common.TaskHandler.ResultCallback;
import com.norrinix.common.TaskHandler.TaskTiming;
import com.norrinix.common.keyguard.Logger;
import com.norrinix.config.ReaperAdSense;
import com.norrinix.config.ReaperAdvPos;
import com.norrinix.config.ReaperConfigManager;
import com.norrinix.loader.policy.AdRequestPolicy;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告请求任务执行完成回调
 */
class AdRequestWrapperNotify implements ResultCallback {

    private final AdCacheManager manager;

    AdRequestWrapperNotify(AdCacheManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResult(HandlerTask task, Object result, TaskTiming timing) {
        Object adRequestCallback = null;
        boolean fromCache = false;
        String adPositionId = null;
        AdSenseGroup requestHandler = null;
        String requestId = null;
        int tryCount = 0;
        int adSensesSize = 0;
        AdRequestPolicy requestPolicy = null;
        if (task instanceof AdRequestWrapperTask) {
            AdRequestWrapperTask cacheTask = (AdRequestWrapperTask) task;
            requestId = cacheTask.getRequestId();
            fromCache = cacheTask.isFromCache();
            adRequestCallback = cacheTask.getAdRequestCallback();
            adPositionId = cacheTask.getAdPositionId();
            requestHandler = cacheTask.getAdSenseGroup();
            tryCount = cacheTask.getTryCount();
            adSensesSize = cacheTask.getAdSenseSize();
            requestPolicy = cacheTask.getRequestPolicy();
        }

        // The position is looked up before the null-result check, and a missing position config
        // ends handling with no notification at all.
        final ReaperAdvPos advPos = ReaperConfigManager.getReaperAdvPos(manager.context, adPositionId);
        if (advPos == null) {
            return;
        }
        boolean cacheEnable = TextUtils.equals(advPos.adv_cache_enable, "1");

        // Null is what the runners return while an asynchronous SDK response is pending or when
        // they had nothing to do, so nothing is sent.
        if (result == null) {
            return;
        }

        if (result instanceof List) {
            List<AdInfo2> ads = (List<AdInfo2>) result;
            // Cache-filling results are only saved through saveCacheToSdcard and are never
            // delivered to the caller.
            if (fromCache) {
                for (AdInfo2 adInfo : ads) {
                    Logger.i("ForTest", "srcName: " + adInfo.getExtra("adName") + " posId: "
                            + adInfo.getPosId() + " localPosId: " + adInfo.getExtra("adLocalPosId")
                            + " uuid: " + adInfo.getUuid().substring(30) + " come from server used for cache into sdcard");
                    manager.saveCacheToSdcard(adInfo);
                }
            } else {
                Logger.i("AdCacheManager", "####AdRequestWrapperNotify.onResult [result instanceof List]" +
                        " AdPosId:" + adPositionId + " callBack:" + adRequestCallback + " this:" + this);
                manager.notifyAdList(adRequestCallback, requestId, ads);
            }
        } else if (result instanceof Boolean) {
            // A true result is ignored; only a failure with a known sense group triggers fallback.
            if (!(boolean) result && requestHandler != null) {
                // tryCount is the index of the sense that just failed. Example: with 3 senses, a
                // failure at index 0 or 1 retries index 1 or 2, and a failure at index 2 ends the
                // chain.
                int index = tryCount + 1;
                if (tryCount < adSensesSize - 1) {
                    ReaperAdSense adSense = requestHandler.getSense(index);
                    manager.requestAdSense(requestPolicy, requestId, adPositionId, adRequestCallback, fromCache,
                            requestHandler, adSense, index, adSensesSize, null);
                    Logger.i("AdCacheManager", "requestId = " + requestId + ", tryCount = "
                         + index + ", adSensesSize - 1 = " + (adSensesSize - 1) + ", isCache = " + fromCache);
                } else if (!fromCache) {
                    // Reached only for a non-cache request after the last sense failed; a
                    // cache-filling request that exhausts the senses ends with no notification.
                    // The held ad is offered only when both position caching and allowOffline are
                    // on.
                    if (cacheEnable && manager.allowOffline) {
                        AdInfo2 adInfo2 = manager.getHoldAd(adPositionId);
                        List<AdInfo2> ads = null;
                        if (adInfo2 != null) {
                            Logger.i("AdCacheManager", "####AdRequestWrapperNotify.onResult [ ] AdPosId:" +
                                    adPositionId + " callBack:" + adRequestCallback + " this:" + this);
                            ads = new ArrayList<AdInfo2>();
                            ads.add(adInfo2);
                            manager.notifyAdList(adRequestCallback, requestId, ads);
                        } else {
                            manager.notifyError(adRequestCallback, requestId, "try all ads not get ad and no hold ad.");
                        }
                    } else {
                        manager.notifyError(adRequestCallback, requestId, "try all ads not get ad.");
                    }
                }
            }
        } else if (result instanceof String) {
            manager.notifyError(adRequestCallback, requestId, (String) result);
        }
    }
}
