// Stand-in for the Reaper ad SDK's answer of one ad network (an ad SDK internal): the ads, or why there are none.
package com.norrinix.wrapper;

import com.norrinix.ad.AdInfo2;

import java.util.List;

public class AdResponse {
    private final String sdkName;
    private final String posId;
    private final String localPosId;
    private final String adName;
    private final List<AdInfo2> ads;
    private final String reason;

    public AdResponse(String sdkName, String posId, String localPosId, String adName, List<AdInfo2> ads,
                      String reason) {
        this.sdkName = sdkName;
        this.posId = posId;
        this.localPosId = localPosId;
        this.adName = adName;
        this.ads = ads;
        this.reason = reason;
    }

    /** Success means the network answered with at least one ad. */
    public boolean isSuccess() {
        return ads != null && !ads.isEmpty();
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

    @Override
    public String toString() {
        return "AdResponse{sdk=" + sdkName + ", posId=" + posId + ", ads=" + (ads == null ? 0 : ads.size())
                + ", reason=" + reason + "}";
    }
}
