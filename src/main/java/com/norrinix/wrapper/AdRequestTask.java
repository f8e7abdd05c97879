package com.norrinix.wrapper;

import com.norrinix.common.keyguard.Logger;

/**
 * Runs one blocking requestAdSync on a pool thread. If that call throws, the listener is never
 * called and the caller receives no response.
 */
class AdRequestTask implements Runnable {

    final AiclkWrapper owner;

    private AdRequest request;

    private AdResponseListener callback;

    AdRequestTask(AiclkWrapper owner, AdRequest request,
            AdResponseListener listener) {
        super();
        this.owner = owner;
        this.request = request;
        this.callback = listener;
    }

    @Override
    public void run() {
        AdResponse response = null;
        try {
            response = owner.requestAdSync(request);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("AiclkSDKWrapper", "exception when request ad : " + e);
        }

        if (callback != null && response != null) {
            callback.onResponse(response);
        }
    }
}
