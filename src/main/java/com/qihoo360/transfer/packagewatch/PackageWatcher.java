/*
 * An observer list for package events that creates its own PackageChangeReceiver bound to itself,
 * so that receiver reads the listeners added here.
 */
package com.qihoo360.transfer.packagewatch;

import android.content.BroadcastReceiver;
import android.content.Context;

/**
 * the application package watcher;
 */
public final class PackageWatcher extends ObserverList {
	
	private Context context = null;
	
	private BroadcastReceiver receiver = new PackageChangeReceiver(this);
	
	
	public PackageWatcher(Context context) {
		super();
		this.context = context;
	}

}
