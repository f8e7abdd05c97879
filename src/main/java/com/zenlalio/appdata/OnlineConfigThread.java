/*
 * A thread that sleeps one second, then, under AppConfig.LOCK, loads the online config into the
 * controller and records its status. It finishes with notifyAll, which wakes any
 * OnlineConfigListenerThread waiting on the same lock.
 */
package com.zenlalio.appdata;

import android.content.Context;

import com.zenlalio.appdata.util.Logger;
import com.zenlalio.appdata.util.OnlineConfigLoader;

final class OnlineConfigThread extends Thread {
	
	final AppConfig controller;
	private final Context context;

	OnlineConfigThread(AppConfig controller, Context context) {
		this.controller = controller;
		this.context = context;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(1000L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		synchronized (AppConfig.LOCK) {
			controller.onlineConfig = OnlineConfigLoader.loadConfig(context);
			// When loading returns null, onlineStatus keeps its earlier value.
			if (controller.onlineConfig != null) {
				Logger.log("AppDataAgent", "updateOnlineConfig, cfgData:"
						+ controller.onlineConfig.toString());

				controller.onlineStatus = OnlineConfigLoader.checkStatus(context, controller.onlineConfig);
				Logger.log("AppDataAgent", "updateOnlineStatus:"
						+ controller.onlineStatus);
			} else {
				Logger.log("AppDataAgent",
						"updateOnlineConfig, cfgData get failed");
			}
			// Runs whether or not loading succeeded, so waiters wake in both cases and read
			// whatever status is stored.
			AppConfig.LOCK.notifyAll();
			Logger.log("AppDataAgent", "AppDataAgentController.LOCK.notifyAll");
		}
	}

}
