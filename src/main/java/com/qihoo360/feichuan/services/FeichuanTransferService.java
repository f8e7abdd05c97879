/*
 * Plays one bundled audio resource from a service that can be bound or started. onCreate creates
 * the player, and onDestroy releases it, so the other methods assume it exists. Each start command
 * begins playback if it is idle. The first completion restarts the audio and turns on looping.
 */
package com.qihoo360.feichuan.services;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import com.os360.dotstub.R;

public class FeichuanTransferService extends Service implements MediaPlayer.OnCompletionListener
{
    private final IBinder   binder = new AudioBinder();
    MediaPlayer             player;
    public static boolean   sendCurrentBack;

    class AudioBinder extends Binder
    {
        FeichuanTransferService getService()
        {
            return FeichuanTransferService.this;
        }
    }

    /**
     * Rewinds 2500 ms only while the audio is playing and past that point: at 3000 ms it seeks to
     * 500, and at 2000 ms it does nothing.
     */
    public void haveFun()
    {
        if (player.isPlaying() && player.getCurrentPosition() > 2500)
        {
            player.seekTo(player.getCurrentPosition() - 2500);
        }
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return binder;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer)
    {
        // Once looping is on, the player does not call this listener again, so this restart
        // happens once.
        mediaPlayer.start();
        mediaPlayer.setLooping(true);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        player = MediaPlayer.create(this, R.raw.bgvoice);
        player.setOnCompletionListener(this);
    }

    @Override
    public void onDestroy()
    {
        if (player.isPlaying())
        {
            player.stop();
        }
        player.release();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if (!player.isPlaying())
        {
            player.start();
        }
        // If the system kills the service, it does not recreate it unless new start intents are
        // pending.
        return START_NOT_STICKY;
    }
}
