// Stand-in for the Reaper ad SDK's ad-network adapter type (an ad network): each network's wrapper requests its ads and receives their events.
package com.norrinix.wrapper;

import android.content.Context;

import com.norrinix.ad.AdInfo2;

import java.util.Map;

public abstract class ISDKWrapper {

    public abstract String getSdkName();

    public abstract String getSdkVersion();

    /** Called once when the ad core registers the wrapper, with the app's ad config. */
    public abstract void init(Context context, Map<String, Object> config);

    /** True when requestAdSync answers at once; false when the answer comes to the listener of requestAdAsync. */
    public abstract boolean isSyncAdRequest();

    /** The network's answer; a wrapper that only answers later has none here. */
    public AdResponse requestAdSync(AdRequest adRequest) {
        return null;
    }

    public abstract void requestAdAsync(AdRequest adRequest, AdResponseListener listener);

    public abstract boolean isSyncWebUrlRequest();

    /** Resolves where a click on the ad leads. */
    public abstract void requestWebUrl(AdInfo2 adInfo, UrlCallback callback);

    public abstract boolean isSyncDownloadUrlRequest();

    public abstract void requestDownloadUrl(AdInfo2 adInfo, UrlCallback callback);

    public abstract TrackResult onEvent(int adEvent, AdInfo2 adInfo);
}
