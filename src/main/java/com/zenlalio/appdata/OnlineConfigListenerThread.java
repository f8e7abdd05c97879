/*
 * A thread that blocks on AppConfig.LOCK until OnlineConfigThread signals that loading is done, or
 * until ONLINE_CONFIG_TIMEOUT passes. It then passes controller.onlineConfig to the listener only
 * when onlineStatus is 2.
 */
package com.zenlalio.appdata;

import com.zenlalio.appdata.util.Logger;
import com.zenlalio.appdata.listener.OnlineConfigureListener;

final class OnlineConfigListenerThread extends Thread {

	final AppConfig controller;
	private final OnlineConfigureListener listener;

	OnlineConfigListenerThread(AppConfig controller,
			OnlineConfigureListener listener) {
		this.controller = controller;
		this.listener = listener;
	}

	@Override
	public void run() {
		Logger.log("AppDataAgent", "===setOnlineConfigureListener run");
		synchronized (AppConfig.LOCK) {
			Logger.log("AppDataAgent", "===setOnlineConfigureListener begin");
			try {
				// wait releases LOCK while blocked and returns on notifyAll, timeout or a spurious
				// wakeup; a notifyAll sent before this thread starts waiting is missed, so the
				// thread then waits out the full timeout.
				AppConfig.LOCK.wait(controller.ONLINE_CONFIG_TIMEOUT);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Logger.log("AppDataAgent", "===setOnlineConfigureListener end");
		}

		Logger.log("AppDataAgent", "update Online complete");

		// status 2: online parameters changed
		if (controller.onlineStatus == 2) {
			Logger.log("AppDataAgent", "Online param have changed.........");
			listener.onCfgChanged(controller.onlineConfig);
		}
	}

}
