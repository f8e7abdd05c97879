package com.norrinix.wrapper;

import com.norrinix.common.keyguard.Logger;

/**
 * 广告请求任务类
 */

class AdRequestTask implements Runnable {

    final FancyWrapper wrapper;

    private AdRequest request;

    private AdResponseListener listener;

    AdRequestTask(FancyWrapper wrapper, AdRequest adRequest,
                  AdResponseListener adResponseListener) {
        this.wrapper = wrapper;
        request = adRequest;
        listener = adResponseListener;
    }

    @Override public void run() {
        AdResponse result = null;
        try {
            result = wrapper.requestAdSync(this.request);
        } catch (Exception e) {
            Logger.error("FancySDKWrapper", "exception when request ad : " + e);
            e.printStackTrace();
        }
        if (listener != null && result != null) {
            listener.onAdResponse(result);
        }
    }
}
