/*
 * Reports a show or click event for one ad to the SDK wrapper that matches the ad's source, then
 * updates the ad's own show and click counts. As a TaskFactory, all the work happens in produce.
 * It returns the ad when a wrapper was found, and null when the source is empty or has no wrapper
 * in the manager's wrapperMap.
 */
package com.norrinix.cache;

import android.text.TextUtils;

import com.norrinix.ad.AdInfo2;
import com.norrinix.common.TaskHandler.TaskFactory;
import com.norrinix.common.keyguard.Logger;
import com.norrinix.wrapper.ISDKWrapper;
import com.norrinix.wrapper.TrackResult;

class AdEventTask extends TaskFactory {
    final AdCacheManager manager;

    private int action;
    private AdInfo2 app;

    public AdEventTask(AdCacheManager manager, int action, AdInfo2 app) {
        this.manager = manager;
        this.action = action;
        this.app = app;
    }

    /**
     * Leaves action at its default 0, which means show, and app at null, so setApp must be called
     * before produce, which reads app straight away.
     */
    public AdEventTask(AdCacheManager manager) {
        this.manager = manager;
    }

    public void setApp(AdInfo2 app) {
        this.app = app;
    }

    @Override
    public Object produce() {
        String source = app.getSource();
        if (TextUtils.isEmpty(source)) {
            return null;
        }
        ISDKWrapper wrapper = manager.wrapperMap.get(source);
        if (wrapper == null) {
            Logger.error("Reaper sdk can not support " + source);
        } else {
            // An exception from the wrapper or from CheckTResult is logged and swallowed, so the
            // local counts below are still updated and the ad is still returned.
            try {

                TrackResult result = wrapper.onEvent(action, app);
                if (result != null) {
                    manager.CheckTResult(action, app, result);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error("AdCacheManager", "exception when onEvent : " + e);
            }
            // For sources other than jx and yiliang, a click (1) records a show as well as a
            // click, so every counted click also has a show.
            if(!"jx".equals(app.getSource())
                && !"yiliang".equals(app.getSource())){
                // 0: show, 1: click
                if (action == 0) {
                    app.recordShow();
                }
                if (action == 1) {
                    app.recordClick();
                    app.recordShow();
                }
            }
            return app;
        }
        return null;
    }
}
