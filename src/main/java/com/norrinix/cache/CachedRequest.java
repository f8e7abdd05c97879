/*
 * Holds the ad list, the wanted count and a pending-load counter for one request, and
 * AdRequestCacheManager changes it under its own lock.
 */
package com.norrinix.cache;

import com.norrinix.ad.AdInfo2;

import java.util.ArrayList;
import java.util.List;

class CachedRequest {

    String requestId;
    int requiredCount;

    private List<AdInfo2> ads = new ArrayList<>();
    private int pendingCount;

    final void clearAds() {
        if (ads != null && !ads.isEmpty()) {
            ads.clear();
        }
    }

    final void addAds(List<AdInfo2> ads) {
        this.ads.addAll(ads);
    }

    final List<AdInfo2> getAds() {
        return ads;
    }

    final void incrementPending() {
        pendingCount++;
    }

    final void decrementPending() {
        pendingCount--;
    }

    final int getRequiredCount() {
        return requiredCount;
    }

    /**
     * Ready once no loads are pending or enough ads have arrived. For example, requiredCount 3
     * with 3 ads is ready even while 2 loads are still pending, and a requiredCount left at 0 is
     * always ready.
     */
    final boolean isCallbackReady() {
        return pendingCount == 0 || ads.size() >= requiredCount;
    }
}
