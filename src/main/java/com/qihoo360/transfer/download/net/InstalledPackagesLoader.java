/*
 * Loads the installed package list off the main thread and tells registered listeners when it is
 * ready. loadPackages submits a PackageLoadTask to a shared executor; the task sets loading, fills
 * installedPackages and posts message 1001 to handler, whose handler then clears loading and calls
 * each listener. The listener list, the loading flag and the result are static, so every loader
 * shares them.
 */
package com.qihoo360.transfer.download.net;

import android.os.Handler;

import com.dalbemex.nearfield.util.GlobalThread;

import java.util.ArrayList;
import java.util.List;

public final class InstalledPackagesLoader {
	final Handler handler;
	static List listeners;
	static boolean loading;
	static List installedPackages;
	private static InstalledPackagesLoader instance;
	static {
		instance = new InstalledPackagesLoader();
		listeners = new ArrayList<OnPackagesLoadedListener>();
		loading = false;
	}

	public static InstalledPackagesLoader getInstance() {
		if (instance == null) {
			instance = new InstalledPackagesLoader();
		}
		return instance;
	}

	public static void addListener(OnPackagesLoadedListener listener) {
		if (listeners != null)
			listeners.add(listener);
		else {
			listeners = new ArrayList<OnPackagesLoadedListener>();
			listeners.add(listener);
		}
	}

	public static void removeListener(OnPackagesLoadedListener listener) {
		if (listeners != null && listeners.contains(listener))
			listeners.remove(listener);
	}

	public InstalledPackagesLoader() {
		// The handler delivers on the thread whose Looper was current when this loader was built;
		// the eager static instance is built when the class loads.
		handler = new LoaderHandler(this);
	}

	public final void loadPackages() {
		// loading is set inside the task and cleared by LoaderHandler, so calls made while a load
		// runs submit nothing.
		if (!loading)
			GlobalThread.getExecutor().execute(new PackageLoadTask(this));
	}
}
