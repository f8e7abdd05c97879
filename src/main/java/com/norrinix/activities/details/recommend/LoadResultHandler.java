/*
 * Runs on the looper it is given, and takes the RecommendAppCallback from msg.obj and posId and
 * packageName from the message's data bundle, then hands all three to
 * RecommendAppLoader.requestAds.
 */
package com.norrinix.activities.details.recommend;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class LoadResultHandler extends Handler {

    LoadResultHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        RecommendAppCallback callback = (RecommendAppCallback) msg.obj;
        Bundle bundle = msg.getData();
        String posId = bundle.getString("posId");
        String packageName = bundle.getString("packageName");
        RecommendAppLoader.requestAds(callback, posId, packageName);
    }
}
