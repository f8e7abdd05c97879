/*
 * Once the media player is prepared, starts playback, records the impression for the owner's video
 * player and passes the skip message to the owner's material-load step.
 */
package com.norrinix.loader.view;

import android.media.MediaPlayer;
import android.os.Message;

import com.norrinix.loader.AdInfo;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    final SplashView owner;
    final AdInfo info;
    final Message skipMsg;

    VideoPreparedListener(SplashView owner, AdInfo info, Message skipMsg) {
        this.owner = owner;
        this.info = info;
        this.skipMsg = skipMsg;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        // 视频广告报展
        info.onAdShow(owner.videoPlayer);
        owner.onMaterialLoad(skipMsg);
    }
}
