// Stand-in for the Reaper ad SDK's interface to its ad core (an ad SDK internal). The ad core and
// its servers can't be had: there are no recommended apps and no ad downloads, so a request fails
// at once and the listeners are told so.
package com.norrinix.aidl;

import android.content.Context;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class InterfaceContext {
    private static InterfaceContext instance;
    private final Map<String, IDownloadAppListener> listeners = new HashMap<String, IDownloadAppListener>();

    public static synchronized InterfaceContext getInstance(Context context) {
        if (instance == null) {
            instance = new InterfaceContext();
        }
        return instance;
    }

    public void loadRecommendApps(String packageName, String appName, ILoadAppCallback callback) {
        try {
            callback.fail("no ad core");
        } catch (Exception ignored) {
        }
    }

    public synchronized void addDownloadAppListener(String uuid, IDownloadAppListener listener) {
        listeners.put(uuid, listener);
    }

    public synchronized void removeDownloadAppListener(String uuid) {
        listeners.remove(uuid);
    }

    public void requestDownloadApp(String uuid) {
        IDownloadAppListener l;
        synchronized (this) {
            l = listeners.get(uuid);
        }
        if (l != null) {
            try {
                l.onError(uuid, "no ad core");
            } catch (Exception ignored) {
            }
        }
    }

    public void requestPause(String uuid) {
        IDownloadAppListener l;
        synchronized (this) {
            l = listeners.get(uuid);
        }
        if (l != null) {
            try {
                l.onPaused(uuid);
            } catch (Exception ignored) {
            }
        }
    }

    public void onAdShow(String uuid, View view) {
    }

    public void onAdClicked(String uuid, View view, int downX, int downY, int upX, int upY) {
    }

    public void onComponentClicked(String uuid, View view, int downX, int downY, int upX, int upY) {
    }

    public void clearAdInfoView(String uuid) {
    }

    public void removeLoaderAdInfo(String uuid) {
    }
}
