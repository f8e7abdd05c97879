/*
 * Handles messages on the given looper that reveal the owner's skip view and ad flag view. Only
 * what value 1 has any effect; other values are ignored.
 */
package com.norrinix.loader.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

class ShowSkipHandler extends Handler {
    final SplashView owner;

    ShowSkipHandler(SplashView owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                owner.skipView.setVisibility(View.VISIBLE);
                owner.adFlagView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
}
