/*
 * Button callback for the splash dialog's retry choice. It reruns the splash start-up sequence on
 * the same SplashActivity.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

/**
 * 重试回调
 */
final class SplashRetryClickListener implements DialogInterface.OnClickListener {

    final SplashActivity splashActivity;

    SplashRetryClickListener(SplashActivity splashactivity) {
        splashActivity = splashactivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        // Order matters here: the prompt is marked as shown first, then components are
        // initialised, and only then does the activity enter the main screen.
        splashActivity.markPromptShown();
        splashActivity.initComponents();
        splashActivity.enterMain();
    }
}
