package com.qihoo360.transfer.wifiinvite.wifihotspot;

import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.FragmentActivity;

import com.qihoo360.transfer.wifiinvite.wifihotspot.share.ShareController;
import com.qihoo360.transfer.wifiinvite.wifihotspot.hotspot.HotspotEvent;
import com.qihoo360.transfer.wifiinvite.wifihotspot.hotspot.HotspotManager;

public class ShareFirendSelfAppFragmentActivity extends FragmentActivity{
	private String tag = ShareFirendSelfAppFragmentActivity.class.getSimpleName();
	private PowerManager powerManager = null;
	PowerManager.WakeLock wakeLock = null;
	HotspotManager hotspotManager;
	private static ShareFirendSelfAppFragmentActivity instance = null;
	public static ShareFirendSelfAppFragmentActivity getInstance(){
		return instance;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire time. The dim lock then keeps it on
		// without a timeout until it is released.
		wakeLock = powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK, tag);
		wakeLock.acquire();
		hotspotManager=HotspotManager.getInstance(getApplicationContext());
		// getInstance returns this activity only from here until onDestroy, and null outside that
		// window.
		instance = this;
	}
	
	public final void shareApp(String id,String pwd) {
		ShareController.getInstance().share(id,pwd, this);
	}
	public final void onHotspotEvent(HotspotEvent e) {
		// Stopping first means any running hotspot is replaced by one using the default config.
		hotspotManager.stop();
		hotspotManager.start(HotspotManager.getDefaultConfig(),e);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Cleared before teardown so getInstance stops handing out an activity that is being
		// destroyed.
		instance = null;
		super.onDestroy();
		new CleanupThread(this).start();
	}
}
