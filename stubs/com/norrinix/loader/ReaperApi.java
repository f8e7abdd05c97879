// Stand-in for the Reaper ad SDK's API (an ad network): requests go to ReaperApiImpl, which hands them to the SDK's AdCacheManager.
package com.norrinix.loader;

import android.content.Context;

import com.norrinix.core.ReaperApiImpl;
import com.norrinix.loader.policy.AdRequestPolicy;

import java.util.HashMap;
import java.util.Map;

public class ReaperApi {

    static final String KEY_POS_ID = "posId";
    static final String KEY_CALLBACK = "callback";
    static final String KEY_POLICY = "adRequestPolicy";
    static final String KEY_COUNT = "adCount";

    private final ReaperApiImpl mImpl;
    private final String mVersion;

    public ReaperApi(ReaperApiImpl impl, String version) {
        mImpl = impl;
        mVersion = version;
    }

    public void initConfigValue(Map<String, Object> config) {
        mImpl.initConfigValue(config);
    }

    public void init(Context context, String appId, String appKey, boolean testMode) {
        mImpl.init(context, appId, appKey, testMode);
    }

    public boolean isValid() {
        return mImpl != null && mImpl.isValid();
    }

    public AdRequester getAdRequester(String posId, AdRequester.AdRequestCallback callback, boolean isSplash) {
        AdRequester requester = new AdRequester(this);
        requester.mParams = new HashMap<String, Object>();
        requester.mParams.put(KEY_POS_ID, posId);
        requester.mParams.put(KEY_CALLBACK, callback);
        requester.mParams.put(KEY_POLICY, isSplash
                ? AdRequestPolicyFactory.createSplashPolicyBuilder().build()
                : AdRequestPolicyFactory.createNormalPolicyBuilder().build());
        return requester;
    }

    String requestAd(Map<String, Object> params) {
        Object count = params.get(KEY_COUNT);
        return mImpl.requestAd((String) params.get(KEY_POS_ID),
                (AdRequester.AdRequestCallback) params.get(KEY_CALLBACK),
                (AdRequestPolicy) params.get(KEY_POLICY), count instanceof Integer ? (Integer) count : 0);
    }

    @Override
    public String toString() {
        return "ReaperApi(" + mVersion + ")";
    }
}
