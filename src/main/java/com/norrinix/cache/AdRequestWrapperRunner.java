/*
 * Runs one request to a single ad sense through the manager's SDK wrapper and turns the outcome
 * into the result AdRequestWrapperNotify routes. A synchronous success tags each ad with the
 * request id, caches it and returns the list. A failure reports code 4 and returns false so the
 * next sense is tried. Null is returned for an asynchronous wrapper, leaving the answer to a later
 * response. setAdSense and setRequestPolicy are expected before produce runs.
 */
package com.norrinix.cache;

import com.norrinix.ad.AdInfo2;
import com.norrinix.common.TaskHandler.TaskFactory;
import com.norrinix.common.keyguard.Logger;
import com.norrinix.config.ReaperAdSense;
import com.norrinix.config.ReaperAdvPos;
import com.norrinix.config.ReaperConfigManager;
import com.norrinix.loader.policy.AdRequestPolicy;
import com.norrinix.wrapper.AdResponse;
import com.norrinix.wrapper.ISDKWrapper;

import java.util.List;

/**
 * 广告请求任务
 */
class AdRequestWrapperRunner extends TaskFactory {

    private final AdCacheManager manager;

    private String requestId;

    private String adPositionId;

    private ReaperAdSense adSense;

    private AdRequestPolicy requestPolicy;

    public void setAdSense(ReaperAdSense adSense) {
        this.adSense = adSense;
    }

    public void setRequestPolicy(AdRequestPolicy requestPolicy) {
        this.requestPolicy = requestPolicy;
    }

    public AdRequestWrapperRunner(AdCacheManager manager, String requestId, String adPositionId) {
        this.manager = manager;
        this.requestId = requestId;
        this.adPositionId = adPositionId;
    }

    @Override
    public Object produce() {
        ReaperAdvPos advPos = ReaperConfigManager.getReaperAdvPos(manager.context, adPositionId);
        // The running task must be an AdRequestWrapperTask; it is handed to requestWrapperAd and
        // implements AdResponseListener.
        AdRequestWrapperTask cacheTask = (AdRequestWrapperTask) getTask();
        // A missing sense or position config returns null, which the notify step treats as nothing
        // to report.
        if (adSense == null || advPos == null) {
            return null;
        }

        AdResponse adResponse = manager.requestWrapperAd(adSense, advPos.adv_type, cacheTask, requestPolicy);
        if (adResponse != null) {
            if (adResponse.isSuccess()) {
                List<AdInfo2> adInfos = adResponse.getAds();
                // A success with no ad list counts as a failure, so fallback to the next sense
                // still happens.
                if (adInfos == null) {
                    Logger.e("AdCacheManager", "ad response has no ads: " + adResponse.toString());
                    return false;
                }
                for (AdInfo2 adInfo2 : adInfos) {
                    Logger.i("AdCacheManager", "wrapper runner adInfo: " + adInfo2.getUuid() + ", hash: " + adInfo2.hashCode());
                    adInfo2.setRequestId(requestId);
                    manager.cacheAd(3, adInfo2);
                }
                return adInfos;
            } else {
                Logger.e("AdCacheManager", "ad response failed: " + adResponse.toString());
                // A placeholder AdInfo2 built from the response fields lets the failure be
                // reported against the right SDK, position and request.
                AdInfo2 adInfo = new AdInfo2();
                adInfo.init();
                adInfo.setSdkName(adResponse.getSdkName());
                adInfo.setPosId(adResponse.getPosId());
                adInfo.setLocalPosId(adResponse.getLocalPosId());
                adInfo.setAdName(adResponse.getAdName());
                adInfo.setRequestId(requestId);
                manager.reportFailure(4, adInfo, "request_fail:" + adResponse.getReason());
                return false;
            }
        } else {
            // With no response object, the outcome depends on the wrapper. A missing wrapper map,
            // a missing wrapper or a synchronous wrapper is a failure (false), while an
            // asynchronous wrapper falls through to null.
            if (manager.wrapperMap == null) {
                return false;
            }
            ISDKWrapper wrapper = manager.wrapperMap.get(adSense.ads_name);
            if (wrapper == null) {
                return false;
            } else {
                // 同步请求却没有返回结果，视为失败；否则等待异步回调
                boolean isSync = wrapper.isSyncAdRequest();
                if (isSync) {
                    Logger.e("AdCacheManager", "ad response failed: requestWrapperAdInner null");
                    return false;
                }
            }
        }
        return null;
    }
}
