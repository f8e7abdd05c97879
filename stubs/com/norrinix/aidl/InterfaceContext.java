// Stand-in for the Reaper ad SDK's interface from its pages to its ad core (an ad SDK internal): in this one process it hands the calls to the SDK's AdInfoCache and RecommendAppLoader.
package com.norrinix.aidl;

import android.content.Context;
import android.view.View;

import com.norrinix.activities.details.recommend.AdInfoCache;
import com.norrinix.activities.details.recommend.RecommendAppCallback;
import com.norrinix.activities.details.recommend.RecommendAppLoader;

import java.util.List;

public class InterfaceContext {
    private static InterfaceContext instance;

    public static synchronized InterfaceContext getInstance(Context context) {
        if (instance == null) {
            instance = new InterfaceContext();
        }
        return instance;
    }

    public void loadRecommendApps(String packageName, String appName, final ILoadAppCallback callback) {
        RecommendAppLoader.loadRecommendApps(packageName, appName, new RecommendAppCallback() {
            @Override
            public void success(List<AppDetails> appDetails) {
                try {
                    callback.success(appDetails);
                } catch (Exception ignored) {
                }
            }

            @Override
            public void fail(String error) {
                try {
                    callback.fail(error);
                } catch (Exception ignored) {
                }
            }
        });
    }

    public void addDownloadAppListener(String uuid, IDownloadAppListener listener) {
        AdInfoCache.getInstance().addDownloadListener(uuid, listener);
    }

    public void removeDownloadAppListener(String uuid) {
        AdInfoCache.getInstance().removeDownloadListener(uuid);
    }

    public void requestDownloadApp(String uuid) {
        AdInfoCache.getInstance().requestDownloadApp(uuid);
    }

    public void requestPause(String uuid) {
        AdInfoCache.getInstance().requestPause(uuid);
    }

    /** The pages pass no view; the core records shows and clicks with the ad's own view. */
    public void onAdShow(String uuid, View view) {
    }

    public void onAdClicked(String uuid, View view, int downX, int downY, int upX, int upY) {
    }

    public void onComponentClicked(String uuid, View view, int downX, int downY, int upX, int upY) {
    }

    public void clearAdInfoView(String uuid) {
    }

    public void removeLoaderAdInfo(String uuid) {
        AdInfoCache.getInstance().removeAdInfo(uuid);
    }
}
