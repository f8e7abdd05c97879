// Stand-in for the Reaper ad engine core (an ad network): it registers the SDK's ad network wrappers and hands requests to the SDK's AdCacheManager; the networks can't be had, so every request ends in a no-ad path.
package com.norrinix.core;

import android.content.Context;

import com.norrinix.cache.AdCacheManager;
import com.norrinix.loader.AdRequester;
import com.norrinix.loader.policy.AdRequestPolicy;
import com.norrinix.wrapper.AKAdSDKWrapper;
import com.norrinix.wrapper.AdeazAdWrapper;
import com.norrinix.wrapper.AiclkWrapper;
import com.norrinix.wrapper.FancyWrapper;
import com.norrinix.wrapper.ISDKWrapper;
import com.norrinix.wrapper.IflytekAdWrapper;
import com.norrinix.wrapper.InMobiAdWrapper;
import com.norrinix.wrapper.TanxSdkWrapper;
import com.norrinix.wrapper.ToutiaoAdWrapper;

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
     * Starts the ad cache and registers the SDK's ad network wrappers, each started with the app's
     * config; requests go on offline only when the config says "ALLOW_OFFLINE".
     */
    public void init(Context context, String appId, String appKey, boolean testMode) {
        AdCacheManager manager = AdCacheManager.getInstance();
        manager.init(context, Boolean.TRUE.equals(mConfig.get("ALLOW_OFFLINE")));
        ISDKWrapper[] wrappers = {new AiclkWrapper(), new IflytekAdWrapper(), new InMobiAdWrapper(),
                new ToutiaoAdWrapper(), new FancyWrapper(), new AdeazAdWrapper(), new TanxSdkWrapper(),
                new AKAdSDKWrapper()};
        for (ISDKWrapper wrapper : wrappers) {
            wrapper.init(context, mConfig);
            manager.registerWrapper(wrapper);
        }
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
