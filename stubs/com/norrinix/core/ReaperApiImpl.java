// Stand-in for the Reaper ad engine core (an ad network): it hands requests to the SDK's AdCacheManager, whose ad sources can't be had, so every request ends in its no-ad path.
package com.norrinix.core;

import android.content.Context;

import com.norrinix.cache.AdCacheManager;
import com.norrinix.loader.AdRequester;
import com.norrinix.loader.policy.AdRequestPolicy;

import java.util.HashMap;
import java.util.Map;

public class ReaperApiImpl {

    private final Map<String, Object> mConfig = new HashMap<String, Object>();

    public void initConfigValue(Map<String, Object> config) {
        if (config != null) {
            mConfig.putAll(config);
        }
    }

    /**
     * Starts the ad cache; requests go on offline only when the config says "ALLOW_OFFLINE".
     */
    public void init(Context context, String appId, String appKey, boolean testMode) {
        AdCacheManager.getInstance().init(context, Boolean.TRUE.equals(mConfig.get("ALLOW_OFFLINE")));
    }

    public boolean isValid() {
        return true;
    }

    /**
     * Returns the request id; the answer comes to the callback on the main thread.
     */
    public String requestAd(String posId, AdRequester.AdRequestCallback callback, AdRequestPolicy policy,
                            int adCount) {
        return AdCacheManager.getInstance().requestAd(posId, callback, policy, adCount);
    }
}
