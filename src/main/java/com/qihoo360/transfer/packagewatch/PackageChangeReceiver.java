/*
 * A broadcast receiver bound to a PackageWatcher that walks the watcher's observer list on package
 * added, removed and replaced intents. An intent with a null or empty action is ignored before any
 * branch. The loops iterate the shared ArrayList directly, so adding or removing observers during
 * a broadcast can throw ConcurrentModificationException.
 */
package com.qihoo360.transfer.packagewatch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Iterator;

/**
 * 包更改状态监听器
 * 
 * @ClassName: PackageChangeReceiver
 *
 */
final class PackageChangeReceiver extends BroadcastReceiver {

	final PackageWatcher owner;
	
	PackageChangeReceiver(PackageWatcher owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		if(intent == null || intent.getAction() == null || intent.getAction().length() <= 0){
			return;
		}
		if(intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)){
			Iterator iterator = owner.items.iterator();
			while (iterator.hasNext()) {
				// Every observer is cast to PackageEventListener, so any other type added to the
				// watcher throws ClassCastException here.
				PackageEventListener pel = (PackageEventListener) iterator.next();
				if(pel != null && intent != null){
					// getDataString gives the intent's data URI as text in the form package:name,
					// not the bare package name.
					String packageName = intent.getDataString();
				}
			}
		} else if(intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)){
			Iterator iterator = owner.items.iterator();
			while (iterator.hasNext()) {
				PackageEventListener pel = (PackageEventListener) iterator.next();
				if(pel != null && intent != null){
					String packageName = intent.getDataString();
				}
			}
		} else if(intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)){
			Iterator iterator = owner.items.iterator();
			while (iterator.hasNext()) {
				PackageEventListener pel = (PackageEventListener) iterator.next();
				if(pel != null && intent != null){
					String packageName = intent.getDataString();
				}
			}
		}
	}
	

}
