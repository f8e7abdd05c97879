// Stand-in for the Reaper ad SDK's deep-link check (the ad platform's server can't be had): the link opens as the ad gives it.
package com.norrinix.config;

import android.content.Context;

import com.norrinix.ad.AdInfo2;

public class DeepLinkHttpHelper {

    public abstract static class AbstractDeepLinkCallback {
        protected final Context mContext;
        protected final AdInfo2 mAdInfo;
        protected final DeepLinkHttpHelper mHelper;

        public AbstractDeepLinkCallback(Context context, AdInfo2 adInfo, DeepLinkHttpHelper helper) {
            mContext = context;
            mAdInfo = adInfo;
            mHelper = helper;
        }

        public abstract void openDeepLink(String url);

        public abstract void openApp();
    }

    public void requestDeepLink(String deepLinkUrl, AbstractDeepLinkCallback callback) {
        callback.openDeepLink(deepLinkUrl);
    }
}
