/*
 * Runs the skip countdown. Each message shows the remaining seconds on the skip view and
 * reschedules itself one second later with one less, until zero triggers a dismiss.
 */
package com.norrinix.loader.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.norrinix.loader.R;

class SkipHandler extends Handler {
    final SplashView owner;

    SkipHandler(SplashView owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // For example, arg1 3 shows 3, 2 and 1 a second apart, and the message carrying 0
        // dismisses about three seconds after the first.
        int currTime = msg.arg1;
        if (currTime > 0) {
            owner.skipView.setText(currTime + "|" + owner.mContext.getString(R.string.skip_text));
            Message delayMsg = obtainMessage(1);
            delayMsg.arg1 = currTime - 1;
            sendMessageDelayed(delayMsg, 1000);
        } else {
            if (owner.mListener != null) {
                owner.mListener.onSplashAdDismiss();
            }
        }
    }
}
