// Stand-in for the Reaper ad SDK's ad-network adapter type (an ad network): each network's wrapper requests its ads and receives their events.
package com.norrinix.wrapper;

import com.norrinix.ad.AdInfo2;

public abstract class ISDKWrapper {

    public abstract String getSdkName();

    /** True when requestAd answers at once; false when the answer comes to the listener later. */
    public abstract boolean isSyncRequest();

    /** Asks the network for ads at its position; a synchronous wrapper returns the answer, an asynchronous one null. */
    public abstract AdResponse requestAd(String sdkPosId, int count, String advType, AdResponseListener listener);

    public abstract TrackResult onEvent(int adEvent, AdInfo2 adInfo);

    /** Resolves where a click on the ad leads. */
    public abstract void openScanUrl(AdInfo2 adInfo, UrlCallback callback);

    public abstract void requestDownloadUrl(AdInfo2 adInfo, UrlCallback callback);
}
