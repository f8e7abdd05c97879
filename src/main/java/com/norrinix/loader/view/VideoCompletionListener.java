package com.norrinix.loader.view;

import android.media.MediaPlayer;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    final SplashView owner;

    VideoCompletionListener(SplashView owner) {
        this.owner = owner;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (!owner.mSkipHandler.hasMessages(1)) {
            return;
        }
        owner.mSkipHandler.removeMessages(1);
        if (owner.mListener != null) {
            owner.mListener.onSplashAdDismiss();
        }
    }
}
