/*
 * Turns a tap on the splash ad into a click callback on the owner's listener, if one is set, and a
 * click report on the ad info.
 */
package com.norrinix.loader.view;

import android.view.View;

import com.norrinix.loader.AdInfo;

class AdClickListener implements View.OnClickListener {
    final SplashView owner;
    final AdInfo info;
    final View adView;

    AdClickListener(SplashView owner, AdInfo info, View adView) {
        this.owner = owner;
        this.info = info;
        this.adView = adView;
    }

    @Override
    public void onClick(View v) {
        if (owner.mListener != null) {
            owner.mListener.onSplashAdClick();
        }
        // The coordinates are read from the owner's fields at tap time, so they are whatever touch
        // positions were last stored there.
        info.onAdClicked(null, adView,
                owner.downX, owner.downY, owner.upX, owner.upY);
    }
}
