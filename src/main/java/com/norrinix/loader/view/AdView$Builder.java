package com.norrinix.loader.view;

import android.content.Context;

import com.norrinix.loader.ReaperApi;

public class AdView$Builder {

    protected ReaperApi reaperApi;
    protected Context context;

    protected String appId, appKey;
    protected boolean testMode;
    protected String posId;

    protected AdView$Builder(Context context) {
        this.context = context;
    }

    public void setReaperApi(ReaperApi reaperApi) {
        this.reaperApi = reaperApi;
    }

    public void setAppInfo(String appId, String appKey, boolean testMode) {
        this.appId = appId;
        this.appKey = appKey;
        this.testMode = testMode;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    /**
     * Copies the collected settings into the given view.
     */
    public void build(AdView adView) {
        adView.mContext = this.context;
        adView.mAppId = this.appId;
        // A null api leaves the shared static API unchanged. A non-null one replaces it for all
        // AdViews, and create() then skips init on it.
        if (this.reaperApi != null) {
            AdView.mReaperApi = this.reaperApi;
        }
        adView.mAppId = this.appId;
        adView.mAppKey = this.appKey;
        adView.mTestMode = this.testMode;
        adView.mPosId = this.posId;
    }

}
