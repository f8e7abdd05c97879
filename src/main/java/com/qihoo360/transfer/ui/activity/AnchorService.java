/*
 * A Service that logs its onCreate, onStart and onDestroy calls and otherwise does nothing. It
 * offers no binding, and the Context methods it overrides either return null or have empty bodies.
 * Callers can start it, but they cannot bind to it. Through it they also cannot get directories,
 * display or configuration contexts, or databases, and they cannot launch activities or send
 * broadcasts.
 */
package com.qihoo360.transfer.ui.activity;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.Configuration;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.UserHandle;
import android.view.Display;

import com.qihoo360.transfer.android.common.log.Log;

import java.io.File;

public class AnchorService extends Service {

	/**
	 * Returning null means no client can bind, so binding callers receive no IBinder from this
	 * service.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * These directory and context getters return null instead of delegating to the base Context,
	 * so any caller that uses a result from this service must null-check it.
	 */
	@Override
	public File[] getExternalCacheDirs() {
		return null;
	}

	@Override
	public File[] getExternalFilesDirs(String type) {
		return null;
	}

	@Override
	public File getObbDir() {
		return null;
	}

	@Override
	public File[] getObbDirs() {
		return null;
	}

	@Override
	public Context createDisplayContext(Display display) {
		return null;
	}

	@Override
	public Context createConfigurationContext(Configuration overrideConfiguration) {
		return null;
	}

	/**
	 * onStart and onDestroy log under a different tag than onCreate, so filtering the log by one
	 * tag shows only part of the lifecycle.
	 */
	@Override
	public void onCreate() {
		Log.e("Service", "Service onCreate");
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.e("AAA", "Service onStart");
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		Log.e("AAA", "Service onDestroy");
		super.onDestroy();

	}

	/**
	 * The activity, intent-sender and broadcast methods from here on have empty bodies, so a
	 * request made through this service is dropped without any error.
	 */
	@Override
	public void startActivity(Intent intent, Bundle options) {}

	@Override
	public void startActivities(Intent[] intents, Bundle options) {}

	@Override
	public void startActivities(Intent[] intents) {}

	@Override
	public void startIntentSender(IntentSender intent, Intent fillInIntent,
			int flagsMask, int flagsValues, int extraFlags, Bundle options) {}

	@Override
	public SQLiteDatabase openOrCreateDatabase(String name, int mode,
			SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
		return null;
	}

	@Override
	public void sendBroadcastAsUser(Intent intent, UserHandle user) {}

	@Override
	public void sendBroadcastAsUser(Intent intent, UserHandle user,
			String receiverPermission) {}

	@Override
	public void sendOrderedBroadcastAsUser(Intent intent, UserHandle user,
			String receiverPermission, BroadcastReceiver resultReceiver,
			Handler scheduler, int initialCode, String initialData,
			Bundle initialExtras) {}

	@Override
	public void sendStickyBroadcastAsUser(Intent intent, UserHandle user) {}

	@Override
	public void sendStickyOrderedBroadcastAsUser(Intent intent,
			UserHandle user, BroadcastReceiver resultReceiver,
			Handler scheduler, int initialCode, String initialData,
			Bundle initialExtras) {}

	@Override
	public void removeStickyBroadcastAsUser(Intent intent, UserHandle user) {}
}
