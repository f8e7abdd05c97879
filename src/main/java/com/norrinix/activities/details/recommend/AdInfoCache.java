/*
 * Keeps per-uuid state for ads shown on a details page and routes their show, click and download
 * events. An AdInfo saved with saveAdInfo must first go through showAd, which stores its view,
 * before clickAd or clickComponent can act, because both need that stored view. Pending AdInfo2
 * objects are kept in a separate map and drive downloads, either directly or through the
 * AdCacheManager set by setCacheManager. Download and install progress is passed on to the one
 * IDownloadAppListener registered for the uuid.
 */
package com.norrinix.activities.details.recommend;

import android.view.View;

import com.norrinix.aidl.IDownloadAppListener;
import com.norrinix.cache.AdCacheManager;
import com.norrinix.ad.AdInfo2;
import com.norrinix.common.keyguard.Logger;
import com.norrinix.loader.AdInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 广告在详情页的事件处理缓存管理
 *
 */
public class AdInfoCache {

    private static final String TAG = "AdInfoCache";

    /**
     * Created lazily by getInstance and then shared by every caller.
     */
    private static AdInfoCache instance;
    /**
     * Keyed by the uuid the AdInfo itself reports and filled by saveAdInfo.
     */
    private Map<String, AdInfo> adInfos = new ConcurrentHashMap<>();
    /**
     * Holds the view given to showAd for each uuid, and removeAdInfo clears it together with the
     * AdInfo.
     */
    private Map<String, View> adViews = new ConcurrentHashMap<>();
    /**
     * Stays null until setCacheManager is called, and requestDownloadApp and requestPause only log
     * while it is null.
     */
    private AdCacheManager cacheManager;
    /**
     * Holds one listener per uuid, so adding a second listener for the same uuid replaces the
     * first.
     */
    private Map<String, IDownloadAppListener> downloadListeners = new ConcurrentHashMap<>();
    /**
     * Kept apart from adInfos: removeAdInfo leaves these entries alone, and only
     * removePendingAdInfo drops them.
     */
    private Map<String, AdInfo2> pendingAdInfos = new ConcurrentHashMap<>();

    private AdInfoCache() {
    }

    public static AdInfoCache getInstance() {
        if (instance == null) {
            instance = new AdInfoCache();
        }
        return instance;
    }

    public void savePendingAdInfo(AdInfo2 adInfo) {
        Logger.debug(TAG, "save AdInfo. " + adInfo);
        // The key comes from getUuid(), so saving twice with the same uuid replaces the earlier
        // entry; a null uuid makes ConcurrentHashMap throw NullPointerException.
        pendingAdInfos.put(adInfo.getUuid(), adInfo);
    }

    public AdInfo2 removePendingAdInfo(String uuid) {
        Logger.debug(TAG, "remove AdInfo. uuid: " + uuid);
        // Returns the removed object, or null when nothing was stored under the uuid.
        return pendingAdInfos.remove(uuid);
    }

    public void saveAdInfo(AdInfo adInfo) {
        Logger.debug(TAG, "save AdInfo. " + adInfo);
        adInfos.put(adInfo.getUuid(), adInfo);
    }

    public AdInfo removeAdInfo(String uuid) {
        // The stored view is dropped as well, so after removal a new saveAdInfo and showAd are
        // needed before clicks for this uuid work again.
        AdInfo adInfo = adInfos.remove(uuid);
        Logger.debug(TAG, "remove AdInfo. uuid: " + uuid + " " + adInfo);
        adViews.remove(uuid);
        return adInfo;
    }

    private AdInfo getAdInfo(String uuid) {
        AdInfo adInfo = adInfos.get(uuid);
        Logger.debug(TAG, "get AdInfo. uuid: " + uuid + " " + adInfo);
        return adInfo;
    }

    public void showAd(String uuid, View view) {
        AdInfo adInfo = getAdInfo(uuid);
        if (adInfo != null) {
            adInfo.onAdShow(view);
            // The view is stored only when an AdInfo exists, so showAd for an unknown uuid leaves
            // nothing that clicks could use.
            adViews.put(uuid, view);
        } else {
            Logger.debug(TAG, "onAdShow. ad info is null, uuid: " + uuid);
        }
    }

    public void clickAd(String uuid, int x, int y, int hotX, int hotY) {
        AdInfo adInfo = getAdInfo(uuid);
        if (adInfo != null) {
            View view = adViews.get(uuid);
            if (view != null) {
                // The first argument is always null here, and the touch point x, y and the hot
                // point hotX, hotY are passed through unchanged.
                adInfo.onAdClicked(null, view, x, y, hotX, hotY);
            } else {
                Logger.debug(TAG, "onAdClicked. view is null, uuid: " + uuid);
            }
        } else {
            Logger.debug(TAG, "onAdClicked. ad info is null, uuid: " + uuid);
        }
    }

    public void clickComponent(String uuid, int x, int y, int hotX, int hotY) {
        AdInfo adInfo = getAdInfo(uuid);
        if (adInfo != null) {
            View view = adViews.get(uuid);
            if (view != null) {
                // Same lookup as clickAd, but reports a component click instead of an ad click.
                adInfo.onComponentClicked(null, view, x, y, hotX, hotY);
            } else {
                Logger.debug(TAG, "onComponentClicked. view is null, uuid: " + uuid);
            }
        } else {
            Logger.debug(TAG, "onComponentClicked. ad info is null, uuid: " + uuid);
        }
    }

    public void setCacheManager(AdCacheManager cacheManager) {
        this.cacheManager = cacheManager;
    }


    public void startDownloadApp(String uuid) {
        // An unknown uuid is silently ignored, and the pending entry stays in the map after the
        // click and download are triggered.
        AdInfo2 adInfo2 = pendingAdInfos.get(uuid);
        if (adInfo2 != null) {
            adInfo2.performClick();
            adInfo2.performDownload();
        }
    }

    public void requestDownloadApp(String uuid) {


        AdInfo2 adInfo2 = pendingAdInfos.get(uuid);
        if (adInfo2 == null) {
            Logger.debug(TAG, "requestDownloadApp, adInfo is null. uuid:" + uuid);
        } else if (cacheManager == null) {
            Logger.debug(TAG, "requestDownloadApp, mAdCacheManager is null. uuid:" + uuid);
        } else {
            // Both boolean flags are always passed as false from here.
            cacheManager.requestDownload(adInfo2,false,false);
        }
    }

    public void requestPause(String uuid) {
        if (cacheManager == null) {
            Logger.debug(TAG, "requestPause, mAdCacheManager is null.");
        } else {
            // The uuid goes straight to the cache manager without checking pendingAdInfos.
            cacheManager.pauseDownload(uuid);
        }
    }

    public void addDownloadListener(String uuid, IDownloadAppListener listener) {
        // A null uuid or listener is dropped without notice, because ConcurrentHashMap rejects
        // null keys and values.
        if (uuid != null && listener != null) {
            downloadListeners.put(uuid, listener);
        }
    }

    public void removeDownloadListener(String uuid) {
        if (uuid != null) {
            downloadListeners.remove(uuid);
        }
    }

    public void notifyPending(String uuid) {
        // Each notify method follows the same pattern: look up the listener for the uuid, call it
        // if present, and catch and log any Exception so that a failing listener never reaches the
        // caller. A null uuid throws NullPointerException from the map lookup.
        IDownloadAppListener listener = downloadListeners.get(uuid);
        Logger.debug(TAG, "notifyPending. uuid: " + uuid + " listener: " + listener);
        if (listener != null) {
            try {
                listener.onPending(uuid);
            } catch (Exception e) {
                Logger.error(TAG, "notifyPending. exception: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    public void notifyDownloadProgress(String uuid, int progress) {
        // Negative values are dropped before any lookup: -1 only logs and returns, while 0 is
        // forwarded.
        if (progress < 0) {
            Logger.debug(TAG, "notifyDownloadProgress. progress: " + progress + " uuid: " + uuid + ", ignore notify");
            return;
        }
        IDownloadAppListener listener = downloadListeners.get(uuid);
        Logger.debug(TAG, "notifyDownloadProgress. progress: " + progress + " uuid: " + uuid + ", listener: " + listener);
        if (listener != null) {
            try {
                listener.onDownloadProgress(uuid, progress);
            } catch (Exception e) {
                Logger.error(TAG, "notifyDownloadProgress. exception: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    public void notifyDownloadComplete(String uuid) {
        IDownloadAppListener listener = downloadListeners.get(uuid);
        Logger.debug(TAG, "notifyDownloadComplete. uuid: " + uuid + " listener: " + listener);
        if (listener != null) {
            try {
                listener.onDownloadComplete(uuid);
            } catch (Exception e) {
                Logger.error(TAG, "notifyDownloadComplete. exception: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    public void notifyPaused(String uuid) {
        IDownloadAppListener listener = downloadListeners.get(uuid);
        Logger.debug(TAG, "notifyPaused. uuid: " + uuid + " listener: " + listener);
        if (listener != null) {
            try {
                listener.onPaused(uuid);
            } catch (Exception e) {
                Logger.error(TAG, "notifyPaused. exception: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    public void notifyError(String uuid, Throwable t) {
        IDownloadAppListener listener = downloadListeners.get(uuid);
        // t must not be null, because toString() is called before the listener check, and only its
        // message is forwarded.
        Logger.debug(TAG, "notifyError. uuid: " + uuid + " listener: " + listener + " throwable: " + t.toString());
        if (listener != null) {
            try {
                listener.onError(uuid, t.getMessage());
            } catch (Exception e) {
                Logger.error(TAG, "notifyError. exception: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    public void notifyInstalling(String uuid) {
        IDownloadAppListener listener = downloadListeners.get(uuid);
        Logger.debug(TAG, "notifyInstalling. uuid: " + uuid + " listener: " + listener);
        if (listener != null) {
            try {
                listener.onInstalling(uuid);
            } catch (Exception e) {
                Logger.error(TAG, "notifyInstalling. exception: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    public void notifyInstalled(String uuid) {
        IDownloadAppListener listener = downloadListeners.get(uuid);
        Logger.debug(TAG, "notifyInstalled. uuid: " + uuid + " listener: " + listener);
        if (listener != null) {
            try {
                listener.onInstalled(uuid);
            } catch (Exception e) {
                Logger.error(TAG, "notifyInstalled. exception: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    public void notifyInstallFailed(String uuid) {
        IDownloadAppListener listener = downloadListeners.get(uuid);
        Logger.debug(TAG, "notifyInstallFailed. uuid: " + uuid + " listener: " + listener);
        if (listener != null) {
            try {
                listener.onInstallFailed(uuid);
            } catch (Exception e) {
                Logger.error(TAG, "notifyInstallFailed. exception: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }
}
