/*
 * Cancel callback for a splash dialog that ends the process. System.exit(0) terminates the whole
 * app, not just SplashActivity.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

final class SplashCancelExitListener implements DialogInterface.OnCancelListener {

    final SplashActivity splashActivity;

    SplashCancelExitListener(SplashActivity splashactivity) {
        splashActivity = splashactivity;
    }

    @Override
    public void onCancel(DialogInterface dialoginterface) {
        System.exit(0);
    }
}
