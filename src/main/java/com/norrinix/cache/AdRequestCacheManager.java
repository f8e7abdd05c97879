/*
 * Tracks the ads gathered for each request id, together with how many ads the request wants and
 * how many loads are still pending, so the caller can decide when to fire its callback. Every
 * method is synchronized on this manager, and each one ignores ids that were never added: setters
 * do nothing, getAds returns null, getRequiredCount returns 0 and needCallBack returns false.
 * addRequest must therefore come first, and removeRequest drops the entry and empties its ad list.
 */
package com.norrinix.cache;

import com.norrinix.ad.AdInfo2;
import com.norrinix.common.keyguard.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdRequestCacheManager {
    private static final String TAG = "AdRequestCacheManager";

    /**
     * Holds one CachedRequest per id, because addRequest keeps an existing entry instead of
     * replacing it.
     */
    private Map<String, CachedRequest> requests = new HashMap<>();

    public synchronized void addRequest(String requestId) {
        if (requests.get(requestId) == null) {
            CachedRequest request = new CachedRequest();
            request.requestId = requestId;
            requests.put(requestId, request);
        }
    }

    public synchronized void setRequiredCount(String requestId, int requiredCount) {
        CachedRequest request = requests.get(requestId);
        if (request != null) {
            request.requiredCount = requiredCount;
        }
    }

    public synchronized void addAds(String requestId, List<AdInfo2> ads) {
        CachedRequest request = requests.get(requestId);
        if (request != null) {
            request.addAds(ads);
        }
    }

    /**
     * Returns the request's own list rather than a copy, so a caller that reads it outside this
     * lock also sees later addAds calls and the clear done by removeRequest.
     */
    public synchronized List<AdInfo2> getAds(String requestId) {
        CachedRequest request = requests.get(requestId);
        return request != null ? request.getAds() : null;
    }

    public synchronized void removeRequest(String requestId) {
        CachedRequest request = requests.remove(requestId);
        if (request != null) {
            request.clearAds();
        }
    }

    public synchronized void incrementPending(String requestId) {
        CachedRequest request = requests.get(requestId);
        if (request != null) {
            request.incrementPending();
        }
    }

    public synchronized void decrementPending(String requestId) {
        CachedRequest request = requests.get(requestId);
        if (request != null) {
            request.decrementPending();
        }
    }

    public synchronized int getRequiredCount(String requestId) {
        CachedRequest request = requests.get(requestId);
        return request != null ? request.getRequiredCount() : 0;
    }

    public synchronized boolean needCallBack(String requestId) {
        CachedRequest request = requests.get(requestId);
        boolean result;
        if (request != null) {
            result = request.isCallbackReady();
        } else {
            result = false;
        }
        Logger.info(TAG, "requestId:" + requestId + ", needCallBack:" + result);
        return result;
    }
}
