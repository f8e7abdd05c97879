package com.norrinix.wrapper;

import com.norrinix.common.keyguard.Logger;

/**
 * Runs one blocking ad request on a worker thread and hands the result to the listener.
 */
class AdRequestTask implements Runnable {

    final InMobiAdWrapper wrapper;
    private AdRequest request;
    private AdResponseListener listener;

    AdRequestTask(InMobiAdWrapper wrapper, AdRequest adRequest, AdResponseListener listener) {
        this.wrapper = wrapper;
        this.request = adRequest;
        this.listener = listener;
    }

    @Override
    public void run() {
        AdResponse response = null;
        try {
            response = wrapper.requestAdSync(request);
        } catch (Exception e) {
            Logger.error("InMobiSDKWrapper", "exception when request ad : " + e);
            e.printStackTrace();
        }
        if (listener != null && response != null) {
            listener.onAdResponse(response);
        }
    }
}
