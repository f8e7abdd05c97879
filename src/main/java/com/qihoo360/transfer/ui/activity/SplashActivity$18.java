package com.qihoo360.transfer.ui.activity;

import android.view.View;

import com.qihoo360.transfer.util.QdasUtil;

/**
 * The skip tap records its event, then opens the main screen.
 */
class SplashActivity$18 implements View.OnClickListener {
    final SplashActivity activity;

    SplashActivity$18(SplashActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        QdasUtil.clickEventByTag("ad_skip");
        // Only starts the main screen. This listener does not finish the splash itself.
        this.activity.startMainActivity();
    }
}
