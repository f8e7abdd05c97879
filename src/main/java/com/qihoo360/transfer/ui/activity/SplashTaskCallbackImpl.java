/*
 * Listener used by the splash task. onStart runs registration and authorization with a pause
 * between them, onStop moves to MainTabActivity unless the splash has already navigated, and
 * onEvent ignores its argument.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.Intent;

import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.callback.Listener;

final class SplashTaskCallbackImpl implements Listener {

    final SplashActivity splashActivity;

    SplashTaskCallbackImpl(SplashActivity splashactivity) {
        splashActivity = splashactivity;
    }

    @Override
    public void onEvent(Object obj) {
    }

    @Override
    public void onStart() {
        // autoStart is false while the two calls run. It is set back to true on success and in the
        // catch, so an exception cannot leave it false. The sleep blocks the calling thread for
        // 3000 ms.
        try {
            TransferApplication.autoStart = false;
            SplashActivity.sendRegistration();
            Thread.sleep(3000);
            SplashActivity.requestAuthorization();
            TransferApplication.autoStart = true;
        } catch (Exception e) {
            TransferApplication.autoStart = true;
        }
    }

    @Override
    public void onStop() {
        // The navigated flag stops a second jump to MainTabActivity when the splash has already
        // moved on itself.
        if (!splashActivity.navigated) {
            Intent intent = new Intent();
            intent.setClass(splashActivity, MainTabActivity.class);
            splashActivity.startActivity(intent);
            splashActivity.overridePendingTransition(2130968576, 2130968582);
            splashActivity.finish();
        }
    }
}
