/*
 * When the ad video finishes playing, reports a dismiss to the owner's listener if one is set.
 */
package com.norrinix.loader.view;

import android.media.MediaPlayer;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    final SplashView owner;

    VideoCompletionListener(SplashView owner) {
        this.owner = owner;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (owner.mListener != null) {
            owner.mListener.onSplashAdDismiss();
        }
    }
}
