/*
 * A base for ad views that share one static ReaperApi. A Builder collects the app id, key, test
 * mode, position id and an optional api, and build copies them into a given view. create then
 * lazily makes the shared api through ReaperInit and passes it the view's app info.
 */
package com.norrinix.loader.view;

import android.content.Context;

import com.norrinix.loader.ReaperApi;
import com.norrinix.loader.ReaperInit;

public class AdView {

    /**
     * The field is static, so the first view to create it, or any Builder given an api, sets it
     * for every AdView.
     */
    protected static ReaperApi mReaperApi;

    protected Context mContext;

    protected String mAppId, mAppKey;
    protected boolean mTestMode;

    protected String mPosId;

    protected AdView(Context context) {
        this.mContext = context;
    }

    private void init() {
        // Only a view that finds no api runs this, so app info from later views never reaches the
        // api.
        if (mReaperApi == null) {
            mReaperApi = ReaperInit.init(mContext);
            mReaperApi.init(mContext, this.mAppId, this.mAppKey, this.mTestMode);
        }
    }

    protected void create() {
        init();
    }


    public static class Builder {

        protected ReaperApi reaperApi;
        protected Context context;

        protected String appId, appKey;
        protected boolean testMode;
        protected String posId;

        protected Builder(Context context) {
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

        public void build(AdView adView) {
            adView.mContext = this.context;
            adView.mAppId = this.appId;
            // A null api leaves the shared one as it is rather than clearing it.
            if (this.reaperApi != null) {
                AdView.mReaperApi = this.reaperApi;
            }
            adView.mAppId = this.appId;
            adView.mAppKey = this.appKey;
            adView.mTestMode = this.testMode;
            adView.mPosId = this.posId;
        }

    }
}
