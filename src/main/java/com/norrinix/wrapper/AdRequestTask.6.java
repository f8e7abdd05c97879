package com.norrinix.wrapper;

import com.norrinix.common.keyguard.Logger;

class AdRequestTask implements Runnable {
    final TanxSdkWrapper owner;
    private AdRequest adRequest;
    private AdResponseListener adListener;

    AdRequestTask(TanxSdkWrapper owner, AdRequest request, AdResponseListener listener) {
        this.owner = owner;
        adRequest = request;
        adListener = listener;
    }

    @Override
    public void run() {
        AdResponse adResponse = null;
        try {
            adResponse = owner.requestAdSync(adRequest);
        } catch (Exception e) {
            Logger.error("TanxSDKWrapper", "exception when request ad : " + e);
            e.printStackTrace();
        }

        if (adListener != null && adResponse != null) {
            adListener.onAdResponse(adResponse);
        }
    }
}
