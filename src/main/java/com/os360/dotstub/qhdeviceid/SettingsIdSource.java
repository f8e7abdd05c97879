/*
 * IdSource at priority 3 that stores the identifier in Settings.System under the given key.
 */
package com.os360.dotstub.qhdeviceid;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

class SettingsIdSource extends IdSource {
	private final String key;

	SettingsIdSource(Context context, boolean verifyWrites, String key) {
		this.verifyWrites = verifyWrites;
		this.context = context;
		priority = 3;
		this.key = key;
		storageType ="setting";
	}

	public boolean write(String value) {
		read();
		// Same write rule as the other sources; returns true once putString returns, and an
		// exception from it reaches the caller.
		if (TextUtils.isEmpty(lastValue) || (verifyWrites && !lastValue.equals(value))) {
			Settings.System.putString(context.getContentResolver(), key, value);
			return true;
		}
		return false;
	}

	public String read() {
		try {
			// If this throws, lastValue keeps its previous value, which is initially null.
			lastValue = Settings.System.getString(context.getContentResolver(), key);
		} catch (Exception ex) {
		}
		return lastValue;
	}


}
