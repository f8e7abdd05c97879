/*
 * Holds one ReaperApi obtained from ReaperInit and initializes it once with the app id and key. A
 * config map with logging turned on is passed in before that.
 */
package com.qihoo360.transfer;

import android.content.Context;
import android.util.ArrayMap;

import com.norrinix.loader.ReaperApi;
import com.norrinix.loader.ReaperInit;
import com.qihoo360.qikulog.Log;

import java.util.Map;

public class ReaperHelper {
    private static final String TAG = "ReaperHelper";

    private ReaperApi mReaperApi;
    private boolean mIsInit = false;

    public static ReaperHelper get() {
        return SingletonHelper.sINSTANCE;
    }

    private ReaperHelper() {
    }

    private static class SingletonHelper {
        private static ReaperHelper sINSTANCE = new ReaperHelper();
    }

    public ReaperApi getReaperApi() {
        return mReaperApi;
    }

    public void init(Context context, String mAppId, String mAppKey) {
        // Runs on every call, even after initialization has already happened, and replaces the
        // stored ReaperApi.
        mReaperApi = ReaperInit.init(context);

        if (null == mReaperApi) {
            Log.e(TAG, "mReaperApi is null");
            return;
        }

        // A second call stops here, after the ReaperApi has been refreshed.
        if (mIsInit) {
            Log.e(TAG, "is init");
            return;
        }

        // 在mReaperApi.init之前设置配置项
        Map<String, Object> config = new ArrayMap<String, Object>();
        // 设置打印
        config.put("LOG_SWITCH", true);
        mReaperApi.initConfigValue(config);

        mReaperApi.init(context, mAppId, mAppKey, false);

        // Set only after init returns, so if init throws the flag stays false and a later call
        // tries again.
        mIsInit = true;
    }
}
