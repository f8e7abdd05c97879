/*
 * Forwards splash events to the owner's listener when one is set. For dismiss, failure and show,
 * it first removes any pending what-1 message from the owner's timeout handler. A click leaves
 * that handler alone.
 */
package com.norrinix.loader.view;

import com.norrinix.loader.listener.SplashViewListener;

class ListenerProxy implements SplashViewListener {
    final SplashView owner;

    ListenerProxy(SplashView owner) {
        this.owner = owner;
    }

    @Override
    public void onSplashAdClick() {
        if (owner.mListener != null) {
            owner.mListener.onSplashAdClick();
        }
    }

    @Override
    public void onSplashAdDismiss() {
        // The ad has reached an outcome, so the queued timeout message is dropped before it can be
        // delivered.
        owner.mTimeoutHandler.removeMessages(1);
        if (owner.mListener != null) {
            owner.mListener.onSplashAdDismiss();
        }
    }

    @Override
    public void onSplashAdFailed(String message) {
        owner.mTimeoutHandler.removeMessages(1);
        if (owner.mListener != null) {
            owner.mListener.onSplashAdFailed(message);
        }
    }

    @Override
    public void onSplashAdShow() {
        owner.mTimeoutHandler.removeMessages(1);
        if (owner.mListener != null) {
            owner.mListener.onSplashAdShow();
        }
    }
}
