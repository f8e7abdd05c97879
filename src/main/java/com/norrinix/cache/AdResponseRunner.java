package com.norrinix.cache;

import com.norrinix.ad.AdInfo2;
import com.norrinix.common.TaskHandler.TaskFactory;
import com.norrinix.common.keyguard.Logger;
import com.norrinix.wrapper.AdResponse;

import java.util.List;

/**
 * Wrapper AdResponse回调
 */
class AdResponseRunner extends TaskFactory {

    private final AdCacheManager manager;

    private AdResponse response;

    public AdResponseRunner(AdCacheManager manager) {
        this.manager = manager;
    }

    public void setResponse(AdResponse response) {
        this.response = response;
    }

    /**
     * Handles an asynchronous SDK response. Success caches each ad, tagged with the request id, and
     * returns the list. Failure reports code 4 with a fresh AdInfo2 filled from the response fields
     * and the request id, and returns false, so the notify step can try the next sense. A null
     * response or ad list returns null and notifies nothing.
     */
    @Override
    public Object produce() {
        if (response == null) {
            return null;
        }
        String requestId = ((AdRequestWrapperTask) getTask()).getRequestId();
        if (response.isSuccess()) {
            List<AdInfo2> adInfos = response.getAds();
            if (adInfos == null) {
                return null;
            }else {
                for (AdInfo2 adInfo2 : adInfos) {
                    adInfo2.setRequestId(requestId);
                    manager.cacheAd(3, adInfo2);
                }
                return adInfos;
            }
        } else {
            Logger.e("AdCacheManager", "ad response failed: " + response.toString());
            AdInfo2 adInfo = new AdInfo2();
            adInfo.init();
            adInfo.setSdkName(response.getSdkName());
            adInfo.setPosId(response.getPosId());
            adInfo.setLocalPosId(response.getLocalPosId());
            adInfo.setAdName(response.getAdName());
            adInfo.setRequestId(requestId);
            manager.reportFailure(4, adInfo, "request_fail:" + response.getReason());
            return false;
        }
    }
}
