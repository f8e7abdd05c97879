/*
 * Bridges view events to the owner: leaving the view is reported as a dismiss, and entering it
 * cancels the pending skip countdown message.
 */
package com.norrinix.loader.view;

import com.norrinix.loader.listener.ReaperViewListener;

class ReaperViewCallback implements ReaperViewListener {
    final SplashView owner;

    ReaperViewCallback(SplashView owner) {
        this.owner = owner;
    }

    @Override
    public void onViewOut() {
        if (owner.mListener != null) {
            owner.mListener.onSplashAdDismiss();
        }
    }

    @Override
    public void onViewIn() {
        // 移除跳过倒计时消息
        owner.mSkipHandler.removeMessages(1);
    }
}
