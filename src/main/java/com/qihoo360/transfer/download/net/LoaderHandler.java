/*
 * Handles the load-finished message on the handler's thread: message 1001 from PackageLoadTask
 * clears loading and hands installedPackages to each non-null listener.
 */
package com.qihoo360.transfer.download.net;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.Iterator;

final class LoaderHandler extends Handler {

	LoaderHandler(InstalledPackagesLoader loader) {
		owner = loader;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 1001: 
			owner.loading = false;
			if (owner.listeners != null && owner.listeners.size() > 0) {
				OnPackagesLoadedListener listener;
				// Iterates over a copy so a listener may add or remove listeners during its
				// callback without breaking the loop.
				for (Iterator<OnPackagesLoadedListener> iterator = new ArrayList<OnPackagesLoadedListener>(
						owner.listeners).iterator(); iterator.hasNext();) {
					listener = iterator.next();
					if (listener != null)
						listener
								.onPackagesLoaded(owner.installedPackages);
				}

			}
			break;
		}
	}

	final InstalledPackagesLoader owner;
}
