/*
 * Base activity that keeps the screen awake, owns a HotspotManager built on the application
 * context, and exposes itself through a static reference while it is alive. setResultCallback
 * restarts the access point under a name built from the device model and passes the callback to
 * the manager, and getHotspotName reads the SSID back. The static reference is set at the end of
 * onCreate and cleared at the start of onDestroy, so getInstance returns null outside that span.
 */
package com.qihoo360.transfer.wifiinvite.wifihotspot;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.FragmentActivity;

import com.qihoo360.transfer.wifiinvite.wifihotspot.control.HotspotManager;
import com.qihoo360.transfer.wifiinvite.wifihotspot.control.ResultCallback;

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
		// ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire time, and SCREEN_DIM_WAKE_LOCK
		// keeps it on, possibly dimmed. Calling acquire() with no timeout holds the lock until it
		// is released.
		wakeLock = powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK, tag);
		wakeLock.acquire();
		hotspotManager=new HotspotManager(getApplicationContext());
		instance = this;
	}
	
	/**
	 * Name of the hotspot this screen opens, as the invite pages show it.
	 */
	public final String getHotspotName() {
		return hotspotManager.getSsid();
	}
	public final void setResultCallback(ResultCallback e) {
		// Stopping first means any running hotspot is replaced by one using the default name.
		hotspotManager.closeWifiAp();
		hotspotManager.openShareWifiAp("AcmeShare_" + Build.MODEL, e);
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
		instance = null;
		super.onDestroy();
		new CleanupThread(this).start();
	}
}
