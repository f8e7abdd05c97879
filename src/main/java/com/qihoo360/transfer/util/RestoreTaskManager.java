/*
 * Keeps one lazily created restore queue and starts one RestoreThread to drain it. Callers enqueue
 * package names; the thread dequeues them in order, restores each and reports progress to
 * listeners through a RestoreHandler. A name stays in the shared inProgress set until its restore
 * ends.
 */
package com.qihoo360.transfer.util;

import android.os.Handler;

import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.root.AppDataController;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public final class RestoreTaskManager {
	/**
	 * Checked by RestoreThread on each loop pass; once true the thread exits.
	 */
	public static boolean         stopped = false;
	List                          listeners;

	final AppDataController appDataController;
	Handler                       handler;
	private LinkedList            pendingQueue;
	Set                     inProgress;

	private RestoreTaskManager() {
		listeners = new ArrayList();
		
		appDataController = AppDataController.getInstance(TransferApplication.getInstance());
		// Handler() binds to the calling thread's Looper, so listener callbacks run on whichever
		// thread first calls getInstance.
		handler = new RestoreHandler(this);
		pendingQueue = new LinkedList();
		inProgress = new HashSet();
	}

	public static synchronized RestoreTaskManager getInstance() {
		if (instance == null) {
			instance = new RestoreTaskManager();
			(new RestoreThread(instance)).start();
		}
		return instance;
	}

	/**
	 * True when target is already queued or restoring; otherwise records it, so a name is queued
	 * once until the thread releases it.
	 */
	private boolean checkAndAdd(String target) {
		synchronized (inProgress) {
			if (inProgress.contains(target)) {
				return true;
			} else {
				inProgress.add(target);
				return false;
			}
		}
	}

	public final void addListener(RestoreListener listener) {
		if (listener != null) {
			listeners.add(listener);
		}
	}

	public final void enqueue(String appPkgName) {
		synchronized (pendingQueue) {
			if (!checkAndAdd(appPkgName)) {
				pendingQueue.addLast(appPkgName);
			}
		}
	}

	public final void removeListener(RestoreListener listener) {
		if (listener != null && listeners != null && listeners.size() > 0) {
			Iterator iterator = listeners.iterator();
			do {
				if (!iterator.hasNext())
					break;
				RestoreListener l = (RestoreListener) iterator.next();
				if (listener == l) {
					listeners.remove(listener);
					return;
				}
			} while (true);
		}
	}

	public final String dequeue() {
		String appPkgName;
		synchronized (pendingQueue) {
			if (pendingQueue.size() > 0)
				appPkgName = (String) pendingQueue.removeFirst();
			else
				appPkgName = null;
		}
		return appPkgName;
	}

	static RestoreTaskManager instance;

}
