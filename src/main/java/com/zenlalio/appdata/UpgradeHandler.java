/*
 * A Handler that, for code 0, reads the int "state" and the serializable "upgradeInfo" from the
 * message Bundle and passes both to AppDataUpgradeListener.onUpgradeReturned; other codes are
 * ignored.
 */
package com.zenlalio.appdata;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zenlalio.appdata.util.Logger;
import com.zenlalio.appdata.listener.AppDataUpgradeListener;
import com.zenlalio.appdata.upgrade.model.UpgradeInfo;

final class UpgradeHandler extends Handler {
	
	final AppConfig controller;
	private final AppDataUpgradeListener listener;
	
	UpgradeHandler(AppConfig controller, AppDataUpgradeListener listener) {
		this.controller = controller;
		this.listener = listener;

	} 
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			Bundle bundle = msg.getData();
			// Bundle.getInt returns 0 if "state" is absent, and a missing "upgradeInfo" gives
			// null, so the listener can receive (0, null).
			int state = bundle.getInt("state");
			UpgradeInfo upgradeInfo = (UpgradeInfo)bundle.getSerializable("upgradeInfo");
			Logger.log("AppDataAgent", "handleMessage, state = "+state);
			listener.onUpgradeReturned(state, upgradeInfo);
			break;
		default:
			break;
		}
	}
}
