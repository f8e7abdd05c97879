package com.norrinix.loader.view;

import android.content.Context;

import com.norrinix.loader.ReaperApi;
import com.norrinix.loader.ReaperInit;

public class AdView {

    /**
     * Static, so a single ReaperApi is shared by every AdView.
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
        // Only runs when no API is shared yet, so app id, key and test mode from later views are
        // not applied.
        if (mReaperApi == null) {
            mReaperApi = ReaperInit.init(mContext);
            mReaperApi.init(mContext, this.mAppId, this.mAppKey, this.mTestMode);
        }
    }

    protected void create() {
        init();
    }

}
