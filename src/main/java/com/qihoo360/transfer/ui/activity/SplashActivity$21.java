package com.qihoo360.transfer.ui.activity;

import android.view.View;

import com.norrinix.loader.AdInfo;
import com.qihoo360.transfer.util.QdasUtil;

/**
 * Ad tap: opens the main screen first, then reports the click.
 */
class SplashActivity$21 implements View.OnClickListener {
    final SplashActivity activity;
    final AdInfo adInfo;

    SplashActivity$21(SplashActivity activity, AdInfo adInfo) {
        this.activity = activity;
        this.adInfo = adInfo;
    }

    public void onClick(View arg0) {
        this.activity.startMainActivity();
        QdasUtil.clickEventByTag("ad_request_enter");
        // Coordinates are read at tap time from the activity fields, which the touch listener
        // fills on press and release.
        this.adInfo.onAdClicked(null, this.activity.mSplashImageView, this.activity.downX, this.activity.downY, this.activity.upX, this.activity.upY);
    }
}
