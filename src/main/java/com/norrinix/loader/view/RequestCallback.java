/*
 * Receives the ad request result. Both paths first drop the owner's pending what-1 timeout
 * message. Success then builds the splash view from the returned ads, and failure passes the error
 * text to the listener, if one is set.
 */
package com.norrinix.loader.view;

import com.norrinix.loader.AdInfo;
import com.norrinix.loader.AdRequester;

import java.util.List;

class RequestCallback implements AdRequester.AdRequestCallback {
    final SplashView owner;

    RequestCallback(SplashView owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String requestId, List<AdInfo> adInfos) {
        owner.mTimeoutHandler.removeMessages(1);
        owner.createReaperSplashView(adInfos);
    }

    @Override
    public void onFailed(String requestId, String errMsg) {
        owner.mTimeoutHandler.removeMessages(1);
        if (owner.mListener != null) {
            owner.mListener.onSplashAdFailed(errMsg);
        }
    }
}
