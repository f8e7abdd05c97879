package com.norrinix.wrapper;

import com.norrinix.common.keyguard.Logger;

/**
 * 异步请求广告的任务。
 */
class AdRequestTask implements Runnable {
    private IflytekAdWrapper wrapper;
    private AdRequest adRequest;
    private AdResponseListener listener;

    AdRequestTask(IflytekAdWrapper wrapper, AdRequest adRequest, AdResponseListener listener) {
        this.wrapper = wrapper;
        this.adRequest = adRequest;
        this.listener = listener;
    }

    @Override
    public void run() {
        AdResponse adResponse = null;
        try {
            adResponse = wrapper.requestAdSync(adRequest);
        } catch (Exception e) {
            Logger.error("IflytekSDKWrapper", "exception when request ad : " + e);
            e.printStackTrace();
        }
        if (listener != null && adResponse != null) {
            listener.onAdResponse(adResponse);
        }
    }
}
