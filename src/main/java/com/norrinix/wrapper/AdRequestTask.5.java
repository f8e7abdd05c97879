package com.norrinix.wrapper;

import com.norrinix.common.keyguard.Logger;

/**
 * Runs one ad request on a worker thread and calls the listener only when a response comes back.
 */
class AdRequestTask implements Runnable{
    final ToutiaoAdWrapper wrapper;
    private AdRequest adRequest;
    private AdResponseListener listener;

    AdRequestTask(ToutiaoAdWrapper wrapper,
                  AdRequest adRequest,
                  AdResponseListener adResponseListener){
        this.wrapper = wrapper;
        this.adRequest = adRequest;
        this.listener = adResponseListener;
    }

    @Override
    public void run(){
        AdResponse response = null;
        try {
            response = wrapper.requestAdSync(adRequest);
        } catch (Exception e) {
            // On any exception the response stays null and the listener is not called.
            Logger.error("NewsArticleSDKWrapper", "exception when request ad : " + e);
            e.printStackTrace();
        }
        if (listener != null && response != null) {
            listener.onAdResponse(response);
        }
    }
}
