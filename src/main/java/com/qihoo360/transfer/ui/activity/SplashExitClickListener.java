/*
 * Button callback for the splash dialog's give-up choice. System.exit(0) terminates the whole
 * process immediately, and no further activity callbacks are relied on.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

/**
 * 放弃回调
 */
final class SplashExitClickListener implements DialogInterface.OnClickListener {

    final SplashActivity splashActivity;

    SplashExitClickListener(SplashActivity splashactivity) {
        splashActivity = splashactivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        System.exit(0);
    }
}
