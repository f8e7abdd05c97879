/*
 * Result callback for a wrapper event task. It logs a message when the result is null or not equal
 * to the stored ad, and otherwise returns without further action.
 */
package com.norrinix.cache;

import com.norrinix.ad.AdInfo2;
import com.norrinix.common.TaskHandler.HandlerTask;
import com.norrinix.common.TaskHandler.ResultCallback;
import com.norrinix.common.TaskHandler.TaskTiming;
import com.norrinix.common.keyguard.Logger;

/**
 * 广告事件回调
 */
class WrapperEventNotify implements ResultCallback {

    private AdInfo2 adInfo;

    public WrapperEventNotify(AdInfo2 adInfo) {
        this.adInfo = adInfo;
    }

    @Override
    public void onResult(HandlerTask task, Object result, TaskTiming timing) {
        if (result == null || !result.equals(adInfo)) {
            Logger.i("AdCacheManager", "this ISDKWrapper does not exec onEvent method");
            return;
        }
    }
}
