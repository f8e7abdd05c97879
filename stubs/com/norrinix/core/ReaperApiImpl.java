// Stand-in for the Reaper ad engine core (an ad network): it serves no ads, every request fails with "no ad".
package com.norrinix.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.norrinix.loader.AdRequester;

import java.util.HashMap;
import java.util.Map;

public class ReaperApiImpl {

    public static final String NO_AD = "no ad";

    private final Map<String, Object> mConfig = new HashMap<String, Object>();
    private Context mContext;

    public void initConfigValue(Map<String, Object> config) {
        if (config != null) {
            mConfig.putAll(config);
        }
    }

    public void init(Context context, String appId, String appKey, boolean testMode) {
        mContext = context == null ? null : context.getApplicationContext();
    }

    public boolean isValid() {
        return true;
    }

    /**
     * Answers every request with onFailed(posId, "no ad"), posted to the main looper as a network
     * answer would be.
     */
    public String requestAd(final String posId, final AdRequester.AdRequestCallback callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailed(posId, NO_AD);
                }
            });
        }
        return posId;
    }
}
