/*
 * Queues app install tasks and runs them one at a time on a background worker thread, reporting
 * progress to listeners on the main thread. getInstance creates the single instance and starts the
 * worker, which takes tasks from installTasks in FIFO order, calls install, and sleeps 500 ms
 * whenever the queue is empty. addInstallTask drops a task whose pkgName is already in taskIdSet,
 * and the worker clears that name only after install returns. install posts codes 101, 102 and 103
 * to mHandler, which turns them into onAppInstalling, onAppInstalled and onAppInstallFailed calls
 * on the registered listeners.
 */
package com.qihoo360.transfer.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.TransferApplication;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class InstallTaskManager {

	/**
	 * Set once by getInstance; the worker thread reads tasks through this static field rather than
	 * through its own instance.
	 */
	static InstallTaskManager installTaskMananger;
	private final static String TAG = "DownloadTaskManager";

	/**
	 * Loop condition of the worker in start; once true, the loop exits after its current install
	 * or 500 ms sleep.
	 */
	public static boolean isStop = false;

	List<IAppInstallManagerListener> appInstallListenerList = new ArrayList<IAppInstallManagerListener>();

	public interface IAppInstallManagerListener {
		public abstract void onAppInstalling(String pkg);

		public abstract void onAppInstalled(String pkg);

		public abstract void onAppInstallFailed(String pkg);
	}

	private InstallTaskManager() {
		// private constructor to prevent from multiple creation
	}

	public void addAppInstallListener(IAppInstallManagerListener listener) {
		if (listener != null) {
			appInstallListenerList.add(listener);
		}
	}

	/**
	 * Matches by identity (==), not equals, and removes only the first match; the loop breaks
	 * right after remove so the iterator is never advanced over the changed list.
	 */
	public void removeAppInstallListener(IAppInstallManagerListener listener) {
		if (listener != null && appInstallListenerList != null
				&& appInstallListenerList.size() > 0) {
			for (IAppInstallManagerListener item : appInstallListenerList) {
				if (listener == item) {
					appInstallListenerList.remove(listener);
					break;
				}
			}
		}
	}

	/**
	 * Bound to the main looper, so listener callbacks run on the main thread even though install
	 * runs on the worker thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {

		public void dispatchMessage(android.os.Message msg) {
			super.dispatchMessage(msg);
			InstallTask task = null;
			// Codes other than 2003 are expected to carry an InstallTask in obj; codes outside 101
			// to 103 match no case and do nothing.
			if (2003 != msg.what) {
				task = (InstallTask) msg.obj;
			}
			int cmd = msg.what;
			switch (cmd) {
			case 101:
				for (IAppInstallManagerListener listener : appInstallListenerList) {
					// A listener is skipped when it is null or the task has an empty package name.
					if (null != listener && !TextUtils.isEmpty(task.pkgName)) {
						listener.onAppInstalling(task.pkgName);
					}
				}


				break;
			case 102:
				for (IAppInstallManagerListener listener : appInstallListenerList) {
					if (null != listener && !TextUtils.isEmpty(task.pkgName)) {
						listener.onAppInstalled(task.pkgName);
					}
				}
				break;

			case 103:
				for (IAppInstallManagerListener listener : appInstallListenerList) {
					if (null != listener && !TextUtils.isEmpty(task.pkgName)) {
						listener.onAppInstallFailed(task.pkgName);
					}
				}
				break;
			}
		};

	};

	/**
	 * Tries one route only: root install, else cloud install, else the device's own silent
	 * install. The 101 notice is delayed 600 ms; 102 or 103 is sent as soon as the route returns,
	 * after a 101 that is still pending has been sent at once.
	 */
	final void install(InstallTask task) {
		Message msg = mHandler.obtainMessage();
		msg.what = 101;
		msg.obj = task;
		mHandler.sendMessageDelayed(msg, 600);

		boolean installResult = false;
		Log.e("INSTALL", "installing>>> " + task.pkgName);
		Utils utils = new Utils();
		// Records which of the three routes ran, for the status report sent through
		// QdasUtil.installStatus.
		String installMethod = "self";
		if (Utils.isRootSupport()) {
			// 第一：静默安装
			installMethod = "root";
			installResult = AppDataController.slientInstallApkForRoot(task.filePath);
		} else {
			if (utils.isCloudSupport()) {
				// 第二：如果没有Root，看是否支持360Cloud安装
				installMethod = "cloud";
				installResult = AppDataController.installByCloud(TransferApplication.getInstance(), task.filePath, task.pkgName);

			} else {
				// 第三：既没有Root，手机中也没有360，就使用手机自身的静默安装功能
				installMethod = "self";
				installResult = AppDataController.installPackageSilently(TransferApplication.getInstance(), task.filePath, task.pkgName);

			}
		}
		// If the route returned within 600 ms, the delayed 101 is still queued; it is pulled and
		// re-sent at once so it reaches listeners before the 102 or 103 sent below. Example: a 200
		// ms install gives 101 then 102 immediately, while a 2 s install finds 101 already
		// delivered at 600 ms.
		if (mHandler.hasMessages(101, task)) {
			mHandler.removeMessages(101, task);
			mHandler.sendMessage(mHandler.obtainMessage(101, task));
		}
		if (installResult) {
			// 如果安装成功
			Message msgcomplete = mHandler.obtainMessage();
			msgcomplete.what = 102;
			msgcomplete.obj = task;
			mHandler.sendMessage(msgcomplete);
			
			Log.e("INSTALL", "installed>>> " + task.pkgName);
			
			// The package leaves installWaitTasks on success and on failure alike.
			TransferApplication.getInstance().installWaitTasks.remove(task.pkgName);
			QdasUtil.installStatus("Done", task.type, task.pkgName, installMethod);
		} else {
			Message msgcomplete = mHandler.obtainMessage();
			msgcomplete.what = 103;
			msgcomplete.obj = task;
			mHandler.sendMessage(msgcomplete);
			
			Log.e("INSTALL", "installed failed>>> " + task.pkgName);
			
			TransferApplication.getInstance().installWaitTasks.remove(task.pkgName);
			QdasUtil.installStatus("Failed", task.type, task.pkgName, installMethod);
		}
	}



	/**
	 * True only when pid parses as a positive int: "12" gives true, while "0", "-3", "abc" or an
	 * empty string give false.
	 */
	public boolean isBussinessApp(String pid) {
		boolean result = false;
		if (!TextUtils.isEmpty(pid)) {
			int id = -1;
			try {
				id = Integer.parseInt(pid);
			} catch (Exception e) {
				Log.e(TAG, "[isBussinessApp][Exception]" + e);
			}
			if (id > 0) {
				result = true;
			}
		}
		return result;
	}

	public void start() {

		new Thread() {
			public void run() {
				while (!isStop) {
					InstallTask task = InstallTaskManager.installTaskMananger
							.getInstallTask();
					if (task != null) {
						install(task);
						// Clearing the name only after install returns means a duplicate is
						// rejected while the same package is queued or installing, yet may be
						// queued again once it has finished.
						synchronized (taskIdSet) {
							taskIdSet.remove(task.pkgName);
						}
					} else {
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}.start();

	}

	/**
	 * FIFO queue guarded by locking on the list itself; getInstallTasks hands out this live list,
	 * so callers should lock on it too.
	 */
	private LinkedList<InstallTask> installTasks = new LinkedList<InstallTask>();

	public LinkedList<InstallTask> getInstallTasks() {
		return installTasks;
	}

	/**
	 * Synchronized so that concurrent first calls create exactly one instance and start exactly
	 * one worker thread.
	 */
	public synchronized static InstallTaskManager getInstance() {
		if (installTaskMananger == null) {
			installTaskMananger = new InstallTaskManager();
			installTaskMananger.start();
		}
		return installTaskMananger;
	}

	public void addInstallTask(InstallTask task) {

		synchronized (installTasks) {

			if (!isTaskRepeat(task.pkgName)) {
				installTasks.addLast(task);
			}
		}
	}

	Set<String> taskIdSet = new HashSet<String>();

	/**
	 * Not a pure check: a new id is recorded as taken, so two calls with the same fresh id return
	 * false and then true.
	 */
	public boolean isTaskRepeat(String taskId) {
		synchronized (taskIdSet) {
			if (taskIdSet.contains(taskId)) {
				return true;
			}
			taskIdSet.add(taskId);
			return false;
		}
	}

	/**
	 * Returns null when the queue is empty, which makes the worker sleep before polling again.
	 */
	public InstallTask getInstallTask() {
		InstallTask task = null;
		synchronized (installTasks) {
			if (installTasks.size() > 0) {
				task = installTasks.removeFirst();
			}
		}
		return task;
	}
}
