/*
 * Carries the inputs of one loadRecommendApps call and handles the placement id lookup. On success
 * it saves the id and app details in the background and posts a message to
 * RecommendAppLoader.handler, so that the ad request runs on the main looper. On failure it
 * reports a fixed error text to the caller's callback and logs it.
 */
package com.norrinix.activities.details.recommend;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.norrinix.common.keyguard.Logger;
import com.norrinix.config.ReaperRecommendPosIdHttpHelper;

final class RecommendPosIdCallback implements ReaperRecommendPosIdHttpHelper.RecommendAppPosIdCallback {

    final Context context;
    final String packageName;
    final String appName;
    final RecommendAppCallback callback;

    RecommendPosIdCallback(Context context, String packageName, String appName,
                           RecommendAppCallback callback) {
        this.context = context;
        this.packageName = packageName;
        this.appName = appName;
        this.callback = callback;
    }

    @Override
    public void success(String s) {
        // The save and the posted message are independent, so the ad request does not wait for the
        // save to finish.
        new SavePosIdTask(this, s).execute();
        Message message = RecommendAppLoader.handler.obtainMessage();
        message.obj = callback;
        Bundle bundle = new Bundle();
        bundle.putString("posId", s);
        bundle.putString("packageName", packageName);
        message.setData(bundle);
        message.sendToTarget();
    }

    @Override
    public void fail(Throwable throwable) {
        callback.fail("not configuration recommend app pos id");
        Logger.error("RecommendAppLoader", "this app have not configuration pos id for recommend app");
    }

}
