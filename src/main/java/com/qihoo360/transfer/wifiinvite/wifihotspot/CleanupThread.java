package com.qihoo360.transfer.wifiinvite.wifihotspot;

/**
 * Runs after the invite screen is gone: closes the hotspot (which puts the earlier Wi-Fi state
 * back) and lets the screen go dark again.
 */
final class CleanupThread extends Thread {
	final ShareFirendSelfAppFragmentActivity activity;

	CleanupThread(ShareFirendSelfAppFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.hotspotManager.closeWifiAp();
		if (activity.wakeLock != null && activity.wakeLock.isHeld()) {
			activity.wakeLock.release();
		}
	}
}
