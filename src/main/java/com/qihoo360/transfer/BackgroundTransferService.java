/*
 * Plays a bundled raw audio track as background music while the service is alive, and restarts it
 * in a loop when it completes. The binder only exposes this service instance.
 */
package com.qihoo360.transfer;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

public class BackgroundTransferService extends Service implements MediaPlayer.OnCompletionListener{

	private final IBinder binder = new ServiceBinder(this);
	MediaPlayer player;
	public static boolean backgroundMusicOn = false;
	
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	
	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		mediaPlayer.start();
		mediaPlayer.setLooping(true);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		player = MediaPlayer.create(this, R.raw.backgound_music);
		player.setOnCompletionListener(this);
	}
	
	@Override
	public void onDestroy() {
		// Stop is called only while playing, but release always runs, so the player is unusable
		// afterwards.
		if (player.isPlaying()) { player.stop(); } player.release(); 
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!player.isPlaying()) 
			player.start();
		// If the process is killed, the system does not recreate the service to resume the music.
		return Service.START_NOT_STICKY;
	}

}
