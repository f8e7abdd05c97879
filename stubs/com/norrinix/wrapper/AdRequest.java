// Stand-in for the Reaper ad SDK's request to one ad network (an ad SDK internal): the position, the network's own slot and how many ads, under the names the wrappers use.
package com.norrinix.wrapper;

import com.norrinix.ad.AdInfo2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class AdRequest {
    private final String requestId;
    private final String localPosId;
    private final String slotId;
    private final String adType;
    private final int adCount;
    private final String appId;
    private final String bundleId;
    private final Map<String, Object> extras = new HashMap<String, Object>();
    private int width;
    private int height;

    /**
     * @param localPosId the app's ad position
     * @param slotId     the network's own position for it
     */
    public AdRequest(String requestId, String localPosId, String slotId, String adType, int adCount,
                     String appId, String bundleId) {
        this.requestId = requestId;
        this.localPosId = localPosId;
        this.slotId = slotId;
        this.adType = adType;
        this.adCount = adCount;
        this.appId = appId;
        this.bundleId = bundleId;
    }

    public String getRequestId() {
        return requestId;
    }

    /** The network's own position. */
    public String getSlotId() {
        return slotId;
    }

    public String getPosId() {
        return slotId;
    }

    public String getAdPosId() {
        return slotId;
    }

    public String getAdPositionId() {
        return slotId;
    }

    public String getPositionId() {
        return slotId;
    }

    public String getPid() {
        return slotId;
    }

    /** The app's ad position. */
    public String getAdLocalPositionId() {
        return localPosId;
    }

    public String getAdType() {
        return adType;
    }

    public int getAdCount() {
        return adCount;
    }

    public int getSlotNum() {
        return adCount;
    }

    public String getAppId() {
        return appId;
    }

    public String getBundleId() {
        return bundleId;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getAdWidth() {
        return width;
    }

    public int getAdHeight() {
        return height;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    public Object getParam(String key) {
        return extras.get(key);
    }

    @SuppressWarnings("unchecked")
    public List<String> getKeyWords() {
        Object words = extras.get("keywords");
        return words instanceof List ? (List<String>) words : new ArrayList<String>();
    }

    @SuppressWarnings("unchecked")
    public HashSet<String> getCategories() {
        Object categories = extras.get("categories");
        return categories instanceof HashSet ? (HashSet<String>) categories : new HashSet<String>();
    }

    /** A new ad of this request, from the given network. */
    public AdInfo2 createAdInfo(String sdkName) {
        AdInfo2 adInfo = new AdInfo2();
        adInfo.init();
        adInfo.setSdkName(sdkName);
        adInfo.setPosId(localPosId);
        adInfo.setRequestId(requestId);
        adInfo.setAdType(adType);
        adInfo.setSlotSize(width, height);
        return adInfo;
    }

    public AdInfo2 newAdInfo(String sdkName) {
        return createAdInfo(sdkName);
    }

    /** An answer of the network to this request. */
    public AdResponse.AdResultBuilder newResultBuilder(String sdkName) {
        return fill(new AdResponse.AdResultBuilder(), sdkName);
    }

    public AdResponse.AdResultBuilder createResultBuilder(String sdkName) {
        return newResultBuilder(sdkName);
    }

    public AdResponse.AdResultBuilder newResponseBuilder(String sdkName) {
        return newResultBuilder(sdkName);
    }

    public AdResponse.Builder createResponseBuilder(String sdkName) {
        AdResponse.Builder builder = new AdResponse.Builder();
        fill(builder, sdkName);
        return builder;
    }

    private AdResponse.AdResultBuilder fill(AdResponse.AdResultBuilder builder, String sdkName) {
        return builder.setSource(sdkName).setPosId(slotId).setLocalPosId(localPosId).setRequestId(requestId)
                .setAdType(adType).setAppId(appId);
    }

    @Override
    public String toString() {
        return "AdRequest{requestId=" + requestId + ", posId=" + localPosId + ", slotId=" + slotId + ", adType="
                + adType + ", count=" + adCount + "}";
    }
}
