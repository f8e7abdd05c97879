/*
 * On a skip tap, stops the owner's skip countdown by removing its what-1 messages, then reports a
 * dismiss to the listener if one is set.
 */
package com.norrinix.loader.view;

import android.view.View;

class SkipClickListener implements View.OnClickListener {
    final SplashView owner;

    SkipClickListener(SplashView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.mSkipHandler.removeMessages(1);
        if (owner.mListener != null) {
            owner.mListener.onSplashAdDismiss();
        }
    }
}
