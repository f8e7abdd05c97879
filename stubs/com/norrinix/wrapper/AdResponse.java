// Stand-in for the Reaper ad SDK's answer of one ad network (an ad SDK internal): the ads, or why there are none.
package com.norrinix.wrapper;

import com.norrinix.ad.AdInfo2;

import java.util.ArrayList;
import java.util.List;

public class AdResponse {
    private final String sdkName;
    private final String posId;
    private final String localPosId;
    private final String adName;
    private final List<AdInfo2> ads;
    private final String reason;
    private final boolean success;
    private final String requestId;
    private final String adType;

    public AdResponse(String sdkName, String posId, String localPosId, String adName, List<AdInfo2> ads,
                      String reason) {
        this(sdkName, posId, localPosId, adName, ads, reason, true, null, null);
    }

    private AdResponse(String sdkName, String posId, String localPosId, String adName, List<AdInfo2> ads,
                       String reason, boolean success, String requestId, String adType) {
        this.sdkName = sdkName;
        this.posId = posId;
        this.localPosId = localPosId;
        this.adName = adName;
        this.ads = ads;
        this.reason = reason;
        this.success = success;
        this.requestId = requestId;
        this.adType = adType;
    }

    /** Success means the network said so and answered with at least one ad. */
    public boolean isSuccess() {
        return success && ads != null && !ads.isEmpty();
    }

    public List<AdInfo2> getAds() {
        return ads;
    }

    public String getSdkName() {
        return sdkName;
    }

    public String getPosId() {
        return posId;
    }

    public String getLocalPosId() {
        return localPosId;
    }

    public String getAdName() {
        return adName;
    }

    public String getReason() {
        return reason;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getAdType() {
        return adType;
    }

    @Override
    public String toString() {
        return "AdResponse{sdk=" + sdkName + ", posId=" + posId + ", ads=" + (ads == null ? 0 : ads.size())
                + ", reason=" + reason + "}";
    }

    /** What a wrapper learns of the network's answer, under the names the wrappers use. */
    public static class AdResultBuilder {
        private String sdkName;
        private String posId;
        private String localPosId;
        private String adName;
        private String appId;
        private String requestId;
        private String adType;
        private final List<AdInfo2> ads = new ArrayList<AdInfo2>();
        private boolean success;
        private String msg;

        public AdResultBuilder() {
        }

        public AdResultBuilder setSource(String sdkName) {
            this.sdkName = sdkName;
            return this;
        }

        public AdResultBuilder setSourceName(String sdkName) {
            return setSource(sdkName);
        }

        public AdResultBuilder setSdkName(String sdkName) {
            return setSource(sdkName);
        }

        public AdResultBuilder setAdSource(String sdkName) {
            return setSource(sdkName);
        }

        public AdResultBuilder sdkName(String sdkName) {
            return setSource(sdkName);
        }

        /** The network's own position. */
        public AdResultBuilder setPosId(String posId) {
            this.posId = posId;
            return this;
        }

        public AdResultBuilder setAdPosId(String posId) {
            return setPosId(posId);
        }

        public AdResultBuilder setAdPositionId(String posId) {
            return setPosId(posId);
        }

        public AdResultBuilder setPositionId(String posId) {
            return setPosId(posId);
        }

        public AdResultBuilder setSlotId(String slotId) {
            return setPosId(slotId);
        }

        public AdResultBuilder posId(String posId) {
            return setPosId(posId);
        }

        public AdResultBuilder setLocalPosId(String localPosId) {
            this.localPosId = localPosId;
            return this;
        }

        public AdResultBuilder setAdName(String adName) {
            this.adName = adName;
            return this;
        }

        public AdResultBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public AdResultBuilder appId(String appId) {
            return setAppId(appId);
        }

        public AdResultBuilder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public AdResultBuilder setAdType(String adType) {
            this.adType = adType;
            return this;
        }

        public AdResultBuilder adType(String adType) {
            return setAdType(adType);
        }

        public AdResultBuilder addAd(AdInfo2 adInfo) {
            if (adInfo != null) {
                ads.add(adInfo);
            }
            return this;
        }

        public AdResultBuilder addAdInfo(AdInfo2 adInfo) {
            return addAd(adInfo);
        }

        public AdResultBuilder setAdInfo(AdInfo2 adInfo) {
            return addAd(adInfo);
        }

        public AdResultBuilder addResult(AdInfo2 adInfo) {
            return addAd(adInfo);
        }

        public boolean isEmpty() {
            return ads.isEmpty();
        }

        public boolean isAdListEmpty() {
            return isEmpty();
        }

        public AdResultBuilder setSuccess(boolean success) {
            this.success = success;
            return this;
        }

        public AdResultBuilder setSucceed(boolean success) {
            return setSuccess(success);
        }

        public AdResultBuilder succeed(boolean success) {
            return setSuccess(success);
        }

        /** Why the answer holds no ad; a later message replaces an earlier one. */
        public AdResultBuilder setMsg(String msg) {
            this.msg = msg;
            return this;
        }

        public AdResultBuilder setErrMsg(String msg) {
            return setMsg(msg);
        }

        public AdResultBuilder setErrorMessage(String msg) {
            return setMsg(msg);
        }

        public AdResultBuilder setError(String msg) {
            return setMsg(msg);
        }

        public AdResultBuilder errMsg(String msg) {
            return setMsg(msg);
        }

        public AdResultBuilder setResponseJson(String json) {
            return setMsg(json);
        }

        public AdResponse build() {
            return new AdResponse(sdkName, posId, localPosId, adName == null ? sdkName : adName,
                    new ArrayList<AdInfo2>(ads), msg, success, requestId, adType);
        }
    }

    /** The builder under the name the Torch wrapper uses. */
    public static class Builder extends AdResultBuilder {
    }
}
