/*
 * Loads recommended apps in two steps. loadRecommendApps first asks for a placement id over HTTP
 * through RecommendPosIdCallback, which posts a message to handler. LoadResultHandler then calls
 * requestAds, which gets an AdRequester from the ReaperApi whose results go to
 * RecommendAdCallback.
 */
package com.norrinix.activities.details.recommend;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.norrinix.cache.AdCacheManager;
import com.norrinix.common.keyguard.Logger;
import com.norrinix.config.ReaperRecommendPosIdHttpHelper;
import com.norrinix.loader.AdRequester;
import com.norrinix.loader.ReaperApi;
import com.norrinix.loader.ReaperInit;

/**
 * Load recommend app.
 *
 */
public class RecommendAppLoader {

    private static final String TAG = "RecommendAppLoader";

    /**
     * Bound to the main looper, so requestAds runs on the main thread whichever thread delivered
     * the placement id.
     */
    static Handler handler = new LoadResultHandler(Looper.getMainLooper());

    public static void loadRecommendApps(String packageName, String appName,
                                         RecommendAppCallback callback) {
        Context context = AdCacheManager.getInstance().getContext();
        // In this case the method returns without calling the callback at all.
        if (context == null || callback == null) {
            Logger.error(TAG, "loadRecommendApps. context or callback is null");
            return;
        }
        ReaperRecommendPosIdHttpHelper.getRecommendAppPosId(context,
                new RecommendPosIdCallback(context, packageName, appName, callback));
    }

    static void requestAds(RecommendAppCallback callback, String posId, String packageName) {
        ReaperApi api = ReaperInit.getReaperApi();
        if (api == null) {
            // The fixed text "REAPER_API_IS_NULL" is reported, and no request is made.
            callback.fail("REAPER_API_IS_NULL");
            Logger.error(TAG, "the reaper api is null");
            return;
        }
        AdRequester requester = api.getAdRequester(posId,new RecommendAdCallback(packageName, callback), false);
        requester.requestAd();
    }



}
