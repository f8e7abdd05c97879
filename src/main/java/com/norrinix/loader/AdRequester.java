/*
 * Wraps a ReaperApi and passes it one shared parameter map on every request. setAdRequestPolicy
 * and the deprecated count overload write into that map, so call them before requestAd for their
 * values to be included.
 */
package com.norrinix.loader;

import com.norrinix.loader.policy.AdRequestPolicy;

import java.util.List;
import java.util.Map;

/**
 * 广告请求接口，通过 {@link ReaperApi} 发起广告请求。
 */
public class AdRequester {

    /**
     * The same map goes to every requestAd call, so entries put earlier stay in it across requests
     * until overwritten under the same key.
     */
    Map<String, Object> mParams;
    private ReaperApi mReaperApi;

    public interface AdRequestCallback {
        void onSuccess(String posId, List<AdInfo> list);

        void onFailed(String posId, String code);
    }

    AdRequester(ReaperApi abstractAdc) {
        mReaperApi = abstractAdc;
    }

    @Deprecated
    public String requestAd(int num) {
        // Overwrites any earlier count, so the value stays in the map for later calls of
        // requestAd() too.
        mParams.put("adCount", num);
        return mReaperApi.requestAd(mParams);
    }

    public String requestAd() {
        return mReaperApi.requestAd(mParams);
    }

    /**
     * 设置广告请求策略
     *
     * @param policy {@link AdRequestPolicy}
     */
    public void setAdRequestPolicy(AdRequestPolicy policy) {
        mParams.put("adRequestPolicy", policy);
    }
}
