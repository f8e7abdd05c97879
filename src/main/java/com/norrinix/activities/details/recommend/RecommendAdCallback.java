package com.norrinix.activities.details.recommend;

import android.text.TextUtils;

import com.norrinix.aidl.AppDetails;
import com.norrinix.common.keyguard.Logger;
import com.norrinix.loader.AdInfo;
import com.norrinix.loader.AdRequester;

import java.util.ArrayList;
import java.util.List;

final class RecommendAdCallback implements AdRequester.AdRequestCallback {

    final String queryPackageName;
    final RecommendAppCallback callback;

    RecommendAdCallback(String queryPackageName, RecommendAppCallback callback) {
        this.queryPackageName = queryPackageName;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String posId, List<AdInfo> adInfos) {
        if (adInfos == null || adInfos.isEmpty()) {
            return;
        }
        // The size is an upper bound, since ads can be skipped below.
        List<AppDetails> appDetails = new ArrayList<>(adInfos.size());
        for (AdInfo adInfo : adInfos) {
            // Every ad is cached before filtering, so skipped ads also stay in AdInfoCache under
            // their uuid.
            AdInfoCache.getInstance().saveAdInfo(adInfo);
            AppDetails appDetail = new AppDetails();
            appDetail.setUuid(adInfo.getUuid());
            String packageName = adInfo.getAppPackageName();
            // Ads with no package name, or for the app being queried, are left out, so the page
            // never recommends the app it describes.
            if (TextUtils.isEmpty(packageName)) {
                Logger.error("RecommendAppLoader", "package name is null, ignore this ad: " + adInfo);
                continue;
            }
            if (TextUtils.equals(packageName, queryPackageName)) {
                Logger.error("RecommendAppLoader", "app package name is equals query package name , ignore this ad: " + adInfo);
                continue;
            }
            appDetail.setPackageName(packageName);
            appDetail.setIntroduction(adInfo.getDesc());
            appDetail.setAppName(adInfo.getAppName());
            appDetail.setIconUrl(adInfo.getAppIconUrl());
            appDetail.setVersionCode(adInfo.getAppVersionCode());
            appDetail.setPkgSize(adInfo.getAppSize());
            appDetails.add(appDetail);
        }
        // Fails only when every ad was filtered out. For example, 3 ads that all name the queried
        // package give fail.
        if (appDetails.isEmpty()) {
            callback.fail("request ad success, but not app ad");
            return;
        }
        callback.success(appDetails);
    }

    @Override
    public void onFailed(String posId, String s) {
        callback.fail(s);
    }
}
