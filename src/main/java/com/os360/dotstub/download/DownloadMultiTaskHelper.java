/*
 * Runs a batch of app-package downloads and keeps four places in step: in-memory maps keyed by
 * package name, the download database rows, the report actors, and registered listeners with the
 * notification bar. setPackageNamelist decides which packages may run at all. executeAll or
 * executePackageName then loads each package's details from a caller's DataInfo, the cache or the
 * database. It reuses or inserts a row, reports the click once, and either copies a pre-downloaded
 * file or hands the task to DownloadManager. DownloadManager callbacks write status and progress
 * into the database, mostly through ThreadHelper runnables. The database observer callback
 * update() turns those row changes into listener events, notification updates and optional
 * auto-install. installListener handles the app after installation and deletes its row.
 */
package com.os360.dotstub.download;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.os360.dotstub.DotStub;
import com.os360.dotstub.FXDotStub.Config;
import com.os360.dotstub.DotStub.DataBuilder.DataInfo;
import com.os360.dotstub.DotStub.DataBuilder.DataInfo.Status;
import com.os360.dotstub.DotStub.InstallBuiler;
import com.os360.dotstub.Utils;
import com.os360.dotstub.cache.DataInfoCacheDatasHelper;
import com.os360.dotstub.cache.ThreadHelper;
import com.os360.dotstub.callback.DatabaseObserver;
import com.os360.dotstub.callback.DownloadMultiTaskListener;
import com.os360.dotstub.callback.InstallCallbackListener;
import com.os360.dotstub.dao.DownloadDataHelper;
import com.os360.dotstub.dotaction.DotAction;
import com.os360.dotstub.dotaction.DotActor360OS;
import com.os360.dotstub.dotaction.DotActorQDAS;
import com.os360.dotstub.dotaction.DotProxy;
import com.qihoo360.qikulog.Log;
import com.os360.dotstub.ui.DownloadNotification;
import com.os360.dotstub.ui.launcherui.LauncherUIHelper;
import com.qihoo360.feichuan.util.NetStatuChangedBroadCast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此帮助类里就可以实现多任务的下载 实现DatabaseObserver 来实现数据库的监听 作业批量下载
 *
 */
public class DownloadMultiTaskHelper implements DatabaseObserver {

	private static final String TAG = "DownloadMultiTaskHelper";

	/**
	 * Priority handed to DownloadManager.download when the caller gives none, as executeAll and
	 * the two-argument executePackageName do.
	 */
	private static final int DEFAULT_THREAD_PRIORITY = 1;
	
	private Utils utils;

	/**
	 * A copy-on-write list lets the many for-each loops over listeners run while addListener or
	 * removeListener change the list on another thread; each loop walks a snapshot.
	 */
	List<DownloadMultiTaskListener> listenerList = new CopyOnWriteArrayList<DownloadMultiTaskListener>();

	Context context;
	/**
	 * Report actor per package, replaced on every execution of that package. Cancel paths and
	 * download callbacks find it here, and cancelAll does nothing while this map is empty.
	 */
	Map<String, DotAction> dotActionMap;
	/**
	 * Second actor per package, used only for the pre-download start, complete and copy reports.
	 */
	Map<String, DotActor360OS> dotActionMapPreDown;
	/**
	 * The tracked DataInfo per package. update() ignores database rows whose package has no entry
	 * here, so a package only gets listener and notification events after executePackageName has
	 * put it in. Entries leave on delete or on install success.
	 */
	Map<String, DataInfo> dataInfoMap;
	DownloadDataHelper downloadDataHelper;
	/**
	 * Database row id per package, filled after a row is found or inserted. Callbacks look ids up
	 * here by name, and cancel paths fall back to -1 when the package has none.
	 */
	Map<String, Long> downIdList;
	/**
	 * Membership gates execution and cancel: executePackageName and both cancel methods return
	 * without effect for a name not in this list.
	 */
	ArrayList<String> packageNamelist;// 批量下载的所有包名
	NetStatuChangedBroadCast netUtils;
	/**
	 * Starts true, is then taken from DotStub and forced to false while the launcher UI flag is
	 * open. setPackageNamelist reads it again from DotStub alone.
	 */
	boolean hadNotification = true;
	/**
	 * Row id of the package being executed right now, shared across calls; the predown branch
	 * copies it into a final local before posting work so a later execution cannot change the
	 * value the worker sees.
	 */
	long downId;
	long listId;
	/**
	 * Source and target of the pre-download copy, overwritten by each pre-download execution;
	 * runnables capture them in finals for the same reason as downId.
	 */
	File fileTemp;
	File newFile;
	// 通知栏管理器
	DownloadNotification notificationManger;
	/**
	 * Replaced by a fresh instance inside the icon-loading worker runnables.
	 */
	LauncherUIHelper launcherUIHelper;
	DotStub stub;

	public DownloadMultiTaskHelper(Context context) {
		this.context = context;
		this.downloadDataHelper = new DownloadDataHelper(context);
		// Registered before the maps below exist, so update() must check dataInfoMap for null.
		this.downloadDataHelper.registerObserver(this);// 务必要注册数据库观察者
		this.dotActionMap = new HashMap<String, DotAction>();
		this.dotActionMapPreDown  = new HashMap<String, DotActor360OS>(); //predown 360 的上报
		this.dataInfoMap = new HashMap<String, DataInfo>();
		this.downIdList = new HashMap<String, Long>();
		this.packageNamelist = new ArrayList<String>();
		this.netUtils = new NetStatuChangedBroadCast();
		this.utils = new Utils();
		// installListener is a field initializer, and field initializers run before the
		// constructor body, so it is already set when passed here.
		installBuiler = DotStub.getInstance(context).getInstallBuiler();
		installBuiler.buildCallbackListener(installListener); // 设置安装回调监听
		hadNotification = DotStub.getInstance(context).isAppNotification();
		Log.i(TAG,"[hadNotification]"+hadNotification+"[isOpenLauncher]"+LauncherUIHelper.isOpenLuancher);
		// The launcher UI flag overrides the DotStub setting: with it open, no
		// DownloadNotification is created and every notification branch is skipped.
		if(LauncherUIHelper.isOpenLuancher){
			hadNotification = false;
		}
		if (hadNotification) {
			this.notificationManger = new DownloadNotification(context);
			// Clears notifications left from earlier runs before this helper starts posting its
			// own.
			if(DotStub.getInstance(context).isSupportPackage(context)){
				notificationManger.cancelAll();
			}
		}
		this.launcherUIHelper = new LauncherUIHelper(context);
		this.stub = DotStub.getInstance(context);
	}

	// 添加监听
	/**
	 * 是否有下载任务正在进行
	 */
	public boolean isHasTaskRunning() {
		// Asks the shared DownloadManager singleton, so the answer covers downloads started by any
		// helper, not just this one.
		return DownloadManager.getInstance().isDownloading();
	}

	public synchronized void addListener(DownloadMultiTaskListener listener) {
		// Keeps at most one listener per pair of certificate and runtime class. An instance
		// already in the list changes nothing. Otherwise an item with the same certificate and
		// class is replaced. Example: the list holds A(certificate "x", class P) and B(certificate
		// "x", class P) is added. The loop stops with j = 0, removes A and appends B, so the size
		// stays 1.
		Log.i(TAG, "listenerList size" + listenerList.size());
		if (!listenerList.contains(listener)) {
			boolean is = false;
			int j = 0;
			for (DownloadMultiTaskListener item : listenerList) {
				Log.i(TAG, "listenerList item" + item + " cert "
						+ item.certificate + String.valueOf(item.getClass()));
				if (item.certificate.equals(listener.certificate)
						&& item.getClass().equals(listener.getClass())) {
					is = true;
					break;
				}
				// j counts the items scanned, so at the break it is the index of the match.
				++j;
			}
			if (is) {
				// Removal by index relies on the list not changing between the scan and this call,
				// which the method's lock gives for calls made through addListener and
				// removeListener.
				listenerList.remove(j);
			}
			listenerList.add(listener);
			Log.i(TAG, "add listenerList size" + listenerList.size());
		}
	}

	// 移除监听
	public synchronized void removeListener(DownloadMultiTaskListener listener) {
		if (listenerList.contains(listener)) {
			listenerList.remove(listener);
		}
	}

	/**
	 * 数据库监听
	 */
	@Override
	public void update(final List<ContentValues> contentList) {
		// For each changed row of a tracked package, copies id, name, path and status into its
		// DataInfo. It then sends three kinds of event: a progress event only when the byte count
		// changed, a status event whenever the row carries a status, and the whole map after every
		// tracked row.
		try {
			// A notification arriving during construction, before the map is assigned, is dropped
			// here.
			if (dataInfoMap == null) {
				return;
			}
			for (ContentValues values : contentList) {
				String packageName = values.getAsString("package");
				if (!dataInfoMap.containsKey(packageName)) {
					// Rows for packages this helper never executed, or has already deleted or
					// installed, are skipped.
					continue;
				}
				DataInfo info = dataInfoMap.get(packageName);
				if (info != null) {
					info.downTaskId = values.getAsLong("_id");
					info.packageName = packageName;
					String showName = values.getAsString("showname");
					if (showName != null) {
						info.showName = showName;
					}
					String path = values.getAsString("path");
					// A row without a path keeps the path already known, such as the one computed
					// in executePackageName.
					if (!TextUtils.isEmpty(path)) {
						info.downPath = path;
					}
					Integer statusCode = values.getAsInteger("status");
					if (statusCode != null) {
						// The numeric status column is mapped to a Status value before any
						// listener sees it, so the completion check below works on the mapped
						// value.
						info.status = DownloadDataHelper.getStatusByCode(statusCode);
					}
					// 先返回进度再返回状态：完成时的最后进度要在完成之前送到
					Long progress = values.getAsLong("progress");
					if (progress != null) {
						// Repeated notifications with the same byte count produce no progress
						// event. Example: two rows both at 5000 bytes give one updateProgress, and
						// 5000 then 6000 gives two.
						if (info.progressSize != progress.longValue()) {
							info.progressSize = progress;
							if (values.containsKey("speed")) {
								info.speed = values.getAsLong("speed");
							}
							// Progress no longer refreshes the notification once the task is
							// complete; the status branch below posts the final state.
							if (hadNotification && notificationManger != null
									&& Status.DOWN_COMPLETE != info.status ) {
								notificationManger.addNotification(info);
								notificationManger.updateNotification();
							}
							if (listenerList != null) {

								// 返回进度
								for (DownloadMultiTaskListener l : listenerList) {
									l.updateProgress(info);
								}

							}
						}
					}
					if (statusCode != null) {

						if (listenerList != null) {
							// Listener failures in the status loop are caught here so auto-install
							// and the notification still run. A failure in the progress or map
							// loops reaches the outer catch and ends processing of the rest of the
							// batch.
							try {
								// 返回状态
								for (DownloadMultiTaskListener l : listenerList) {
									l.updateStatus(info);
								}
							} catch (Exception e) {
								Log.e(TAG, "listener err" + e);
								e.printStackTrace();
							}
						}

						/**
						 * 下载完成以后 开启自动安装时就直接安装
						 */
						if (Status.DOWN_COMPLETE == info.status
								&& DotStub.getInstance(context).isAppAutoInstall()) {
							installBuiler.buildByPakgeName(info.packageName).executeInstall();
						}

						if (hadNotification && notificationManger != null ) {
							notificationManger.addNotification(info);
							notificationManger.updateNotification();
						}
					}
					if (listenerList != null) {
						// 返回下载数据
						for (DownloadMultiTaskListener l : listenerList) {
							l.update(dataInfoMap);
						}
					}
				}
			}
		} catch (Exception e) {
			// Any exception in the loop lands here, and rows after the failing one in this batch
			// get no events.
			Log.e(TAG, "db notification operator [exception]" + e.getMessage());
		}
	}

	/**
	 * 设置要下载的包名列表，传入null时清空
	 *
	 * @param list
	 */
	public void setPackageNamelist(ArrayList<String> list) {
		// Passing null empties the list. A non-empty list is merged in order and skips names
		// already present. An empty list changes nothing. Example: [a, b] merged with [b, c]
		// becomes [a, b, c].
		hadNotification = DotStub.getInstance(context).isAppNotification();
		if (packageNamelist == null) {
			packageNamelist = new ArrayList<String>();
		}

		if (list == null) {
			packageNamelist.clear();
		} else if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); ++i) {
				if (!packageNamelist.contains(list.get(i))) {
					packageNamelist.add(list.get(i));
				}
			}
		}

	}

	/**
	 * 取消某个任务
	 *
	 * @param packageName
	 *            包名
	 */
	public void cancelByPackageName(final String packageName) {
		// Runs on a worker thread. For a listed package it stops the report actor, cancels the
		// transfer by URL and package, and marks the row with status 3 (pause). The row is found
		// by its id, which is -1 when none was recorded. The name stays in packageNamelist, so it
		// can be executed again.
		ThreadHelper.getInstance().postToWorker(new Runnable() {

			@Override
			public void run() {
				if (packageNamelist.contains(packageName)) {
					if (dotActionMap.containsKey(packageName)) {
						dotActionMap.get(packageName).cancel(packageName);
					}
					if (dataInfoMap.containsKey(packageName)) {
						// Reads the URL from the tracked DataInfo, so this step is skipped for
						// packages that were never executed here.
						DownloadManager.getInstance().cancel(
								dataInfoMap.get(packageName).downUrl,
								packageName);
					}
					long tId = -1;
					if (downIdList != null && downIdList.containsKey(packageName)) {
						tId = downIdList.get(packageName);
					}
					// 3: 暂停
					downloadDataHelper.updateStatusById(tId,
							3,
							packageName, true);
					Log.i(TAG, "[cancelByPackageName]" + packageName);
				}
			}
		});

	}

	/**
	 * 安全地取消下载任务
	 * @param packageName
	 */
	public void cancelByPackageNameSafe(final String packageName) {
		// Same steps as cancelByPackageName, except the transfer is stopped through
		// DownloadManager.cancelSafely, which takes only the package name.
		ThreadHelper.getInstance().postToWorker(new Runnable() {

			@Override
			public void run() {
				if (packageNamelist.contains(packageName)) {
					if (dotActionMap.containsKey(packageName)) {
						dotActionMap.get(packageName).cancel(packageName);
					}
					if (dataInfoMap.containsKey(packageName)) {
						DownloadManager.getInstance().cancelSafely(packageName);
					}
					long tId = -1;
					if (downIdList != null && downIdList.containsKey(packageName)) {
						tId = downIdList.get(packageName);
					}
					// 3: 暂停
					downloadDataHelper.updateStatusById(tId,
							3,
							packageName, true);
					Log.i(TAG, "[cancelByPackageName]" + packageName);
				}
			}
		});
	}

	/**
	 * 删除下载任务，数据库里面的数据也应该删除
	 *  @param packageName
	 * @param url
	 *            地址
	 */
	public void delTaskByPackageName(final String packageName, final String url) {
		ThreadHelper.getInstance().postToWorker(new Runnable() {

			@Override
			public void run() {
				// Holds the helper's lock so removal from the list and maps cannot interleave with
				// the synchronized executePackageName or addListener.
				synchronized (DownloadMultiTaskHelper.this) {
				if (packageNamelist.contains(packageName)) {
					// checkInstalled passes null, so after an install only the bookkeeping is
					// removed and no transfer cancel is attempted.
					if (!TextUtils.isEmpty(url)) {
						DownloadManager.getInstance().cancel(url, packageName);
					}
					Log.i(TAG, "[delTaskByPackageName]" + packageName);
					// Removing the name means any later execute or cancel for it returns early
					// until setPackageNamelist adds it again.
					packageNamelist.remove(packageName);
					if (dataInfoMap.containsKey(packageName)) {
						if (hadNotification && notificationManger != null ) {
							notificationManger.deleteNotication(dataInfoMap
									.get(packageName));
						}
						dataInfoMap.remove(packageName);
					}
				}
				}

				// Runs outside the lock and whether or not the package was listed, so the database
				// row and the DotStub task entry are deleted for any name passed in.
				if (downloadDataHelper != null) {
					downloadDataHelper.deleteData(packageName);
					DotStub.getInstance(context).removeDownTaskList(packageName);
				}
			}
		});

	}

	public void checkInstalled(String packageName, String packageUrl) {
		// Reports installed or install-failed through an actor built from the row's stored JSON.
		// The task is deleted afterwards in both cases, so the actor is created before the row
		// goes away.
		boolean isInstalled = Utils.isInstalledInSafetySpace(packageName);
		DotAction d = getDotAction(packageName);
		if (isInstalled) {
			if (d != null)
				d.installed(packageName);
		} else {
			if (d != null)
				d.installFail(packageName, packageUrl);
		}

		delTaskByPackageName(packageName, null);

	}

	/**
	 * 删除下载任务，数据库里面的数据也应该删除
	 *
	 * @param packageNameList
	 *            包名列表
	 */
	public void delTaskByPackageList(List<String> packageNameList) {
		// Touches only the database; the in-memory list, maps and notifications keep their
		// entries.
		downloadDataHelper.deleteDataList(packageNameList);
	}

	/**
	 * 取消所有下载任务
	 */
	public void cancelAll() {
		// Nothing has been executed through this helper while the actor map is empty, so there is
		// nothing to cancel.
		if (dotActionMap == null || dotActionMap.size() <= 0) {
			return;
		}

		try {
			List<String> packList = new ArrayList<String>();
			// Iterates a copy because delTaskByPackageName may remove names from the live list on
			// a worker thread during the loop.
			packList.addAll(packageNamelist);
			for (String pName : packList) {
				cancelByPackageNameSafe(pName);
			}
		} catch (Exception e) {
			Log.e(TAG, "[cancelAll][Exception]" + e.getMessage());
		}
	}

	/**
	 * 执行某个包名
	 *  @param info 下载信息data
	 * @param isNet
	 *            是否允许在非wifi下下载 是否下载
	 */
	private synchronized void executePackageName(final DataInfo info, boolean isNet) {
		executePackageName(info,isNet,DEFAULT_THREAD_PRIORITY);
	}

	/**
	 * 执行某个包名
	 *
	 * @param info 下载信息data
	 * @param isNet 是否允许在非wifi下下载 是否下载
	 * @param priority 优先级
	 */
	private synchronized void executePackageName(final DataInfo info, boolean isNet,int priority) {
			// Variant that starts from a DataInfo the caller supplies. Its steps run in order. It
			// merges the fields into the tracked entry and builds a DownloadInfo, then checks the
			// stored row and stops early if the file is already complete. It then reuses or
			// inserts a row and reports the click once. Finally it either copies a pre-downloaded
			// file or starts DownloadManager, or it marks the task paused.
			final String packageName = info.packageName;
			DataInfo dataInfo = dataInfoMap.get(packageName);
			Log.i(TAG, "[executePackageName][dataInfo]"
					+ (dataInfo == null ? "" : dataInfo.status)+" pkgName "+packageName);
			// A package not yet tracked gets a new entry. The pre-download and tracking fields
			// below are copied in both cases, so a re-run uses the caller's latest values.
			if (dataInfo == null) {
				dataInfo = new DataInfo();
			}
			dataInfo.isPredown = info.isPredown;
			dataInfo.PredownPath = info.PredownPath;
			dataInfo.reqTrackId = info.reqTrackId;
			dataInfo.isDotKey = info.isDotKey;

				String downUrl = info.downUrl;
				long fileSize = info.fileSize;
				int channel = info.channel;
				DownloadInfo downloadInfo = new DownloadInfo(packageName, downUrl);
				downloadInfo.setChannel(channel);
				downloadInfo.setTotal(fileSize);
				downloadInfo.setShowName(info.showName);
				downloadInfo.setSource(info.source);
				downloadInfo.setJsonData(info.dataJson);

				String versionName = null;
				String versionCode = null;
				// If a setter throws, file name and path stay unset, and the DataInfo copies below
				// take whatever DownloadInfo holds.
				try {

					versionName = info.versionName;
					versionCode = info.versionCode;
					String imageUrl = info.iconUrl;
					downloadInfo.setVersionCode(versionCode);
					downloadInfo.setVersionName(versionName);
					downloadInfo.setIconUrl(imageUrl);

					// 这里始终保持只有一个文件名
					if (DotStub.getInstance(context).isAppSuffixVersion()) {
						downloadInfo.setFileName(packageName + versionCode + ".apk");
					} else {
						downloadInfo.setFileName(packageName + ".apk");
					}

					String downDirPath = DownloadManager.getInstance()
							.getDownDirPath(); // 这里处理路径的问题
					// Falls back to Utils.FILE_PATH when DownloadManager has no directory set.
					downDirPath = downDirPath == null ? Utils.FILE_PATH : downDirPath;
					downloadInfo.setDownPath(downDirPath + File.separator
							+ downloadInfo.getFileName());
				} catch (Exception e) {
					Log.e(TAG, "[executePackageName][JSON][Exception]" + e);
				}

			dataInfo.downUrl = downUrl;
			dataInfo.fileSize = fileSize;
			dataInfo.channel = channel;
			dataInfo.fileName = downloadInfo.getFileName();
			dataInfo.status = Status.DOWN_START;
			dataInfo.showName = info.showName;
			dataInfo.downPath = downloadInfo.getDownPath();
			dataInfo.dataJson = info.dataJson;
			ContentValues values = downloadDataHelper
					.getValuesByPackageName(packageName);
			// An existing row wins: its stored path replaces the computed one before the
			// completion check.
			if (values != null && values.size() > 0) {
				Integer state = values
						.getAsInteger("status");
				String downPathTmp = values
						.getAsString("path");
				dataInfo.downPath = downPathTmp;
				// 4: 下载完成
				if (state >= 4) {
					Log.e(TAG, "[executePackageName][stateTmp]" + state
							+ "[downPathTmp]" + downPathTmp);
					File f = new File(downPathTmp);
					if (f != null && f.exists()) {
						// 返回状态
						if (listenerList != null) {
							for (DownloadMultiTaskListener l : listenerList) {
								dataInfo.packageName = packageName;
								dataInfo.status = Status.DOWN_COMPLETE;
								l.updateStatus(dataInfo);
							}
						}
						return;
					}
				}
				downId = values.getAsLong("_id");
			} else {
				// With no row for the package, the lookup by package and URL decides; -1 means a
				// new row must be inserted.
				downId = downloadDataHelper.getIdByPackageName(packageName,
						downUrl);
			}

			// isStart marks a task that has no database row yet.
			if (downId == -1) {
				dataInfo.isStart = true;
			}

			// Stored before any download starts, so update() can route the first row notifications
			// for this package.
			dataInfoMap.put(packageName, dataInfo);

			// Pre-download tasks get a target under external storage plus Config.DOWN_PATH, named
			// after the source file with the current millisecond time appended. Example: "a.apk"
			// at time 1000 becomes "a.apk1000", so repeated copies never share a name.
			if(dataInfo.isPredown){
				Log.i(TAG,"[isPredown]"+dataInfo.isPredown+"[update path]"+dataInfo.PredownPath+"[packageName]"+dataInfo.packageName);
				fileTemp = new File(dataInfo.PredownPath);
				String name = fileTemp.getName();
				String path = Environment.getExternalStorageDirectory()
						.getPath()+ Config.DOWN_PATH;
				File destDir = new File(path);
				if (!destDir.exists()) {
					destDir.mkdirs();
				}

			  newFile = new File(Environment.getExternalStorageDirectory()
						.getPath() + Config.DOWN_PATH, name+System.currentTimeMillis());

				downloadInfo.setDownPath(newFile.getAbsolutePath());

			}

			// The id returned by insert becomes downId, and the package joins DotStub's task list.
			if (downId == -1) {
				downId = downloadDataHelper.insert(downloadInfo, 0, false);
				DotStub.getInstance(context).addDownTaskList(packageName);
				dataInfo.iconUrl = downloadInfo.getIconUrl();
				// When the launcher UI is on, the launcher entry is created at once and its icon
				// is loaded on a worker so the synchronized method is not held during the image
				// fetch.
				if(stub.abilityLauncherUI){
					launcherUIHelper.downCreate(packageName, dataInfo.showName,packageName, null);
					final String iconUrl = dataInfo.iconUrl;
					ThreadHelper.getInstance().postToWorker(new Runnable() {
						@Override
						public void run() {
							launcherUIHelper = new LauncherUIHelper(context);
							Bitmap bitmap = null;
							try {
								// The image load is tried a second time if the first attempt
								// throws.
								bitmap = ImageLoader.getInstance().loadImageSync(iconUrl);
							} catch (Exception e) {
								bitmap = ImageLoader.getInstance().loadImageSync(iconUrl);
							}
							if(bitmap!=null){
								launcherUIHelper.updateIcon(packageName, packageName, bitmap);
							}
						}
					});

				}	
			} else {
				//获取版本号
				boolean isNewestApk = false;
				// A newer versionCode than the stored one deletes the row and inserts a fresh one,
				// so only one row per package exists. Example: new "12" and stored "10" reinserts.
				// "10" against "10", or a value that fails to parse, leaves the row and only sets
				// its status to 1.
				try {
					int newestVersionCode = (Integer.parseInt(versionCode));
					int currentVersionCode = (Integer.parseInt(values
							.getAsString("versioncode")));
					if (newestVersionCode > currentVersionCode) {
						// 始终保持只有一个本地文件
						// 删除原来的数据、重新插入数据
						downloadDataHelper.deleteData(packageName);
						downloadDataHelper.insert(downloadInfo,
								0, false);
						DotStub.getInstance(context).addDownTaskList(packageName);
						isNewestApk = true;
					}
				} catch (Exception e) {
					Log.e(TAG, "[version Match]" + e);
				}
				if (!isNewestApk) {
					// 不需要重新插入
					downloadDataHelper.updateStatusByPackageName(
							packageName,
							1, false);
				}
			}

			// Download callbacks resolve row ids through downIdList by package name, so the map
			// must be filled before download() is called.
			dataInfo.downTaskId = downId;
			downIdList.put(packageName, downId);
			// 自通知， 统计， 上传信息
			DotAction action = new DotProxy(packageName, info.dataJson,context);
			DotActor360OS preDownActor = new DotActor360OS(packageName, info.dataJson,context); //预下载360上报
			// The click is reported only while the row's click flag is 0 or below. The flag is set
			// to 1 afterwards on a worker, so executing the same row again does not report a
			// second click.
			int  shouzhuClKStatus = downloadDataHelper.getShouzhuClKStatus(downIdList.get(packageName));
			Log.i(TAG, "the package is " + packageName + " the id is " + downId + " the isClkRetryTime is " + shouzhuClKStatus);
			if (shouzhuClKStatus <= 0) { // 只在尚未记录点击时上报点击
				action.downClick(packageName);
				if(dataInfo.isDotKey){
					DotActorQDAS d = new DotActorQDAS(context,null);
					d.dotReqTrackIdClick(info.reqTrackId,""+info.source);
				}
				ThreadHelper.getInstance().postToWorker(new Runnable() {

			 		@Override
					public void run() {
						downloadDataHelper.updateShouzhuClKStatus(downIdList.get(packageName),1);
					}
				});
			}

			// Replaces actors from any earlier execution, so cancel and callbacks use the newest
			// ones.
			dotActionMap.put(packageName, action);
			dotActionMapPreDown.put(packageName,preDownActor);

			// 1: wifi；非wifi且不允许移动网络下载时暂停任务
			if (1 == netUtils.getNetworkType()
					|| isNet) {
				final DataInfo data = dataInfo;
			 // Listeners see DOWN_WAIT before the transfer or copy begins.
			 if (listenerList != null) {
					// 返回状态
					for (DownloadMultiTaskListener l : listenerList) {
						data.packageName = packageName;
						data.status = Status.DOWN_WAIT;
						l.updateStatus(data);
					}
				}
			 // Pre-download tasks skip the network. A worker copies the file, sends the start and
			 // completion reports and writes status 4 for the row. The values go into finals
			 // because fileTemp, newFile and downId are fields that the next execution overwrites.
			 if(dataInfo.isPredown){
				 final DotActor360OS p = preDownActor;
				 	final String dataPackageName = data.packageName;
				 	final String sourceStr = ""+data.source;
					Log.i(TAG,"[isPredown] downLoadStartPreDown "+dataInfo.isPredown+"[update complete]"+packageName);
					final File srcFile = fileTemp;
					final File dstFile = newFile;
					final long taskId = downId;
					ThreadHelper.getInstance().postToWorker(
							new Runnable() {
								@Override
									      public void run() {
									  p.downLoadStartPreDown();
									// 复制预下载文件
									  Utils.fileChannelCopy(srcFile,dstFile);
										DotActorQDAS d = new DotActorQDAS(context,null);
										d.dotAutoInstallPreDown(dataPackageName,sourceStr);
									downloadDataHelper.updateStatusById(taskId,
											4, -1,
											packageName, true);
									// The progress database is closed after the final status
									// write, as the regular completion callback also does.
									downloadDataHelper.closeUpdateProgressSqLiteDatabase();
									p.downLoadCompletePreDown();
									Log.i("DownloadMultiTaskHelper","[isPredown][downLoadCompletePreDown]");
								}
							});
			 }else {
				 DownloadManager.getInstance().download(downloadInfo, new DownloadManager.ObservableListener() {

					 @Override
					 public void requestServerFileSize(long fileSize, String pkgName) {
						// Writes the server-reported size to the row at once and also into the
						// tracked entry; a missing entry only logs.
						Log.i(TAG, "[requestServerFileSize]" + pkgName + "[new size]" + fileSize);
						downloadDataHelper.updateTotalByPkgName(fileSize, pkgName);
						try {
							dataInfoMap.get(pkgName).fileSize = fileSize;
						} catch (Exception e) {
							Log.e(TAG, "[requestServerFileSize][Exception]" + e);
						}
					 }

					 @Override
					 public void sapceNotUseful(final String pkgName, long curSize, long fileSize) {
						// 空间不可用,改变这个任务的状态为-1
						long curListId = -1;
						if (downIdList != null
								&& downIdList.containsKey(packageName)) {
							curListId = downIdList.get(packageName);
						}
						final long rowListId = curListId;
						ThreadHelper.getInstance().postNoticeUI(pkgName, new Runnable() {

							@Override
							public void run() {

								downloadDataHelper.updateStatusById(rowListId,
										-1,
										pkgName, true);

							}
						});

					}

					@Override
					public void onStart(final String pkgName) {
						// The row's retry count picks the report. On the first start the count is
						// 0, so a start report is sent and the posted runnable sets status 1 and
						// retry 1. A later onStart for the same row reads 1 and sends a retry
						// report instead.
						int isRetry = downloadDataHelper.getRetryById(downIdList.get(pkgName));
						Log.i(TAG, "[onStart][id]"+downIdList.get(pkgName)+"[isRetry]"+isRetry);
						if (isRetry > 0) { // 重试下载
							if (dotActionMap.containsKey(pkgName)) {
								dotActionMap.get(pkgName).downLoadRetry(isRetry);//360 和 qdas 的上报
								Log.i(TAG, "[downLoadRetry]");
							}
						} else {
							if (dotActionMap.containsKey(pkgName)) {
								dotActionMap.get(pkgName).downLoadStartExtend(pkgName,netUtils.getNetworkType());// 开始下载上报
								// Pre-download packages also get the pre-download start reports,
								// keyed by the callback's package.
								if(dataInfoMap.get(pkgName).isPredown){
									dotActionMapPreDown.get(pkgName).downLoadStartPreDown();//360
									Log.i("DownloadMultiTaskHelper", "[isPredown][downLoadStartPreDown]");
									//qdas
									DotActorQDAS d = new DotActorQDAS(context,null);
									d.dotAutoInstallPreDown(pkgName,""+dataInfoMap.get(pkgName).source);
								}
								Log.i(TAG, "[downLoadStartExtend]");
							}
							ThreadHelper.getInstance().postNoticeUI(pkgName,
									new Runnable() {

										@Override
										public void run() {
											 // 本地保存
											downloadDataHelper.updateStatusById(
													downIdList.get(pkgName),
													1,
													pkgName, true);
											downloadDataHelper.updateRetry(downIdList.get(pkgName),1);
										}
									});
						}
					}

					@Override
					public void onStartAndCreateLoaclFile(final String pkgName,
							final String fileName) {
						// Records where DownloadManager created the file and sets status 1 with
						// the last flag false, unlike the start path, which passes true.
						Log.i(TAG, "[onStartAndCreateLoaclFile]" + pkgName);

						// 记录创建的本地文件路径
						long curListId = -1;
						if (downIdList != null
								&& downIdList.containsKey(packageName)) {
							curListId = downIdList.get(packageName);
						}
						final long rowListId = curListId;
						ThreadHelper.getInstance().postNoticeUI(pkgName, new Runnable() {

							@Override
							public void run() {
								downloadDataHelper.updateFilePathById(rowListId,fileName);
								downloadDataHelper.updateStatusById(rowListId,
										1, pkgName,
										false);

							}
						});


					}

					@Override
					public void isExistTask() {

					}

					@Override
					public void execute(String pkgName) {

					}

					@Override
					public void onCancel(final String pkgName) {
						// Without a recorded id nothing is written. Otherwise the progress
						// database is closed first, then status 3 is written only where the
						// current status is below 4, so a finished row is never turned back into
						// paused.
						Log.i(TAG, "[onCancel]");
						final Long id = downIdList.get(pkgName);
						if (id != null) {
							ThreadHelper.getInstance().postNoticeUI(pkgName,
									new Runnable() {

										@Override
										public void run() {
											downloadDataHelper
													.closeUpdateProgressSqLiteDatabase();
											// 暂停任务 状态<4继续下载 4 是下载完成。
											downloadDataHelper
													.updateStatusById(
															id,
															3,
															0L,
															pkgName,
													 "status <  4");
											downloadDataHelper.updateRetry(downIdList.get(pkgName));
										}
									});

						}

						// The launcher entry is suspended with a value read from the row; this
						// runs whether or not an id was found.
						if(stub.abilityLauncherUI){
							int launcherStatus = downloadDataHelper.getLauncherGPByPackageName(pkgName);
							launcherUIHelper.downSuspend(pkgName, launcherStatus);
						}
					}

					@Override
					public void onProgress(long fileSize, final long curSize,
							final String pkgName, final long speed) {
						// Each progress tick posts one row update; any Throwable there is
						// swallowed so a failed write does not reach DownloadManager.
						ThreadHelper.getInstance().postNoticeUI(packageName,
								new Runnable() {

									@Override
									public void run() {
										try {
											downloadDataHelper.updateProgressById(
													downIdList.get(packageName), curSize,packageName,
													speed);
										} catch (Throwable e) {
										}
									}
								});
						if(stub.abilityLauncherUI){
							// The product is computed in long before the cast. Example: 250 of
							// 1000 bytes gives 25. A 3,000,000,000-byte file times 100 still fits
							// in a long.
							int progress = (int) ((curSize*100)/fileSize);
							launcherUIHelper.downProgress(packageName, packageName, progress);
						}
					}

					@Override
					public void onComplete(final String pkgName,
							final long fileSize) {
						// Completion reports go out first. The posted runnable then writes status
						// 4 with the final size and closes the progress database. Listeners learn
						// of completion through update() when that row change is delivered.
						Log.i(TAG, "[onComplete]" + pkgName);
						
						if (dotActionMap.containsKey(pkgName)) {
							dotActionMap.get(pkgName).downLoadComplete(pkgName);
							if(dataInfoMap.get(pkgName).isPredown){
								dotActionMapPreDown.get(pkgName).downLoadCompletePreDown();
								Log.i("DownloadMultiTaskHelper","[isPredown][downLoadStartPreDown]");
							}

						} 
						ThreadHelper.getInstance().postNoticeUI(pkgName,
								new Runnable() {

									@Override
									public void run() {

										 // 本地保存状态，4 表示已完成
										downloadDataHelper.updateStatusById(
												downIdList.get(pkgName),
												4,
												fileSize,
												pkgName,
												true);
										downloadDataHelper
												.closeUpdateProgressSqLiteDatabase();
										if(stub.abilityLauncherUI){
											launcherUIHelper.downComplete(pkgName, pkgName);
										}
					
									}
								});

					}

					@Override
					public void onFailed(final String errCode, final String errMsg,
							final String pkgName) {
						// The failure report is sent inside the posted runnable, after the row is
						// paused with the same below-4 guard and the retry value is updated.
						Log.i(TAG, "[onFailed]" + pkgName + "  errCode "
								+ errCode);
						final Long id = downIdList.get(pkgName);
						if (id != null) {
							ThreadHelper.getInstance().postNoticeUI(pkgName,
									new Runnable() {

										@Override
										public void run() {
											 // 本地保存状态
											downloadDataHelper
													.closeUpdateProgressSqLiteDatabase();
											downloadDataHelper
													.updateStatusById(
															downIdList.get(pkgName),
															3,
															0L,
															pkgName,
													 "status <  4");
											downloadDataHelper.updateRetry(downIdList.get(pkgName));
											if (dotActionMap.containsKey(pkgName)) {
												dotActionMap.get(pkgName).downLoadFail(pkgName,errCode);
											}
										}
									});

						}
						// The launcher entry is marked failed even when no row id was recorded.
						if(stub.abilityLauncherUI){
							launcherUIHelper.downFail(pkgName, pkgName, "Fail");
						}
					}

				},priority);
			}
		} else {
			// Not on network type 1 and isNet false: the task is only marked status 3 (pause) and
			// no transfer starts.
			ThreadHelper.getInstance().postToWorker(new Runnable() {

				@Override
				public void run() {
					// 3: 暂停
					downloadDataHelper.updateStatusByPackageName(packageName, 3, false);
				}
			});
		}
	}


	/**
	 * 执行某个包名that can work in background thread pool
	 *
	 * isNet 是否允许在非wifi下下载
	 */
	public synchronized void executePackageName(final String myName,
			final String packageName, final boolean isNet, DataInfo info, int priority) {
		// Entry point by package name. isCancelAll is cleared before any check. With an empty
		// name, the DataInfo form is used, but only for a listed package. Otherwise details come
		// from the cache for myName or from the database row, and the same row, click and start
		// steps follow.
		DownloadManager.isCancelAll = false;
		if (TextUtils.isEmpty(packageName)) { // 当传递的dataInfo过来的时候，并且传递过来的就是从拿来的json解析过来的数据
			Log.i(TAG, "[executePackageName][packageName is null]");
			// Both an empty name and a missing info, or an info with no name, return here without
			// doing anything.
			if (info != null && !TextUtils.isEmpty(info.packageName)) {
				if (!packageNamelist.contains(info.packageName)) {
					Log.e(TAG, "[executePackageName][dataInfo][pkgList not contain]");
					return;
				}
			} else {
				return;
			}
			executePackageName(info,isNet,priority);
		} else {
			if (!packageNamelist.contains(packageName)) {
				Log.e(TAG, "[executePackageName][pkg][pkgList not contain]");
				return;
			}

			// Cached entries are keyed by the pair of myName and package name.
			DataInfo dataInfo = DataInfoCacheDatasHelper
					.getInstance().getCacheDataInfo(myName,
							packageName);
			Log.i(TAG, "[executePackageName]"
					+ (dataInfo == null ? "" : dataInfo.status)+" pkgName "+packageName);
			String downUrl = null;
			long fileSize ;
			int channel;
			String md5;
			String fileName;
			String sourcePath;
			String showName ;
			String dateJson;
			DownloadInfo downloadInfo;
			String versionName = "";
			String versionCode = "";
			// On the cache path the URL, size and channel come from the cached entry. Version,
			// icon and md5 are parsed from its JSON.
			if (dataInfo != null) {
				Log.i(TAG, "[getCacheDataInfo][pkg]"+dataInfo.packageName+"[adv]"+dataInfo.adv);
				fileSize = dataInfo.fileSize;
				channel = dataInfo.channel;
				sourcePath =  dataInfo.sourcePath;
				showName = dataInfo.showName;
				dateJson = dataInfo.dataJson;
				downloadInfo = new DownloadInfo(packageName, dataInfo.downUrl);
				downloadInfo.setChannel(channel);
				downloadInfo.setTotal(fileSize);
				downloadInfo.setShowName(showName);
				downloadInfo.setSourcePath(sourcePath);
				downloadInfo.setSource(dataInfo.source);
				downloadInfo.setJsonData(dataInfo.dataJson);
				// 创建本次地文件路径

				try {
					// Keys read from the JSON are "versionName", "versionCode", "fileImageS3path"
					// and "md5". A parse failure leaves versionCode as "", and file name and path
					// stay unset.
					JSONObject json = new JSONObject(dataInfo.dataJson);
					versionName = utils.getObjectFromJson(json, "versionName");
					versionCode = utils.getObjectFromJson(json,
							"versionCode");
					String imageUrl = utils.getObjectFromJson(json,"fileImageS3path");
					md5 = utils.getObjectFromJson(json,"md5");
					downloadInfo.setMd5(md5);
					downloadInfo.setVersionCode(versionCode);
					downloadInfo.setVersionName(versionName);
					downloadInfo.setIconUrl(imageUrl);
					// 这里始终保持只有一个文件名
					if (DotStub.getInstance(context).isAppSuffixVersion()) {
						downloadInfo.setFileName(packageName + versionCode + ".apk");
					} else {
						downloadInfo.setFileName(packageName + ".apk"); 
					}
					

					String downDirPath = DownloadManager.getInstance()
							.getDownDirPath(); // 这里处理路径的问题
					downDirPath = downDirPath == null ? Utils.FILE_PATH
							: downDirPath;
					downloadInfo.setDownPath(downDirPath + File.separator
							+ downloadInfo.getFileName());
				} catch (Exception e) {
					Log.e(TAG, "[executePackageName][JSON][Exception]" + e);
				}

			}
			// 缓存中没有时从数据库读取
			else {
				ContentValues values = downloadDataHelper
						.getValuesByPackageName(packageName);
				// A package with neither a cache entry nor a row cannot be started.
				if (values == null) {
					Log.e(TAG, "[executePackageName] execute but no package in database...return ");
					return;
				}
				Log.i(TAG, "[executePackageName][downloadDataHelper is not null]");
				downUrl = values.getAsString("url");
				fileSize = 0;
				// A row without a total gives a size of 0.
				if(values.containsKey("total")){
					fileSize = values.getAsLong("total");
				}
				Integer channelCode = values.getAsInteger("channel");
				fileName = values.getAsString("filename");
				sourcePath = values
						.getAsString("sourcepath");
				showName = values
						.getAsString("showname");
				dateJson = values
						.getAsString("data");
				// 创建本次下载的历史记录
				downloadInfo = new DownloadInfo(packageName, downUrl);
				// A missing channel becomes -2, both in DownloadInfo and in the new DataInfo.
				downloadInfo.setChannel(channelCode == null ? -2
						: channelCode);
				downloadInfo.setTotal(fileSize);
				downloadInfo.setShowName(showName);
				downloadInfo.setFileName(fileName);
				downloadInfo.setSourcePath(sourcePath);
				downloadInfo.setJsonData(dateJson);

				dataInfo = new DataInfo();
				dataInfo.downUrl = downUrl;
				dataInfo.fileSize = fileSize;
				dataInfo.channel = channelCode == null ? -2
						: channelCode;
				dataInfo.fileName = fileName;
				dataInfo.status = Status.DOWN_START;
				dataInfo.sourcePath = sourcePath;
				dataInfo.showName = showName;
				dataInfo.dataJson = dateJson;


			// Only entries rebuilt from the database read the pre-download flag, its path under
			// "isPredownPath", and "dotReqTrackId" from the stored JSON.
			if(!TextUtils.isEmpty(dateJson)){
				try {
					JSONObject json = new JSONObject(dateJson);
						Utils helper = new Utils();
						if (json != null) {
							// is predown?
							if (json.has("isPredown") && json.getBoolean("isPredown")) {
								dataInfo.isPredown = true;
								dataInfo.PredownPath = helper.getObjectFromJson(json,"isPredownPath");
							}
							// reqtrackid
							if (json.has("dotReqTrackId")) {
								dataInfo.reqTrackId = json.getString("dotReqTrackId");
							}
						}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				}

			}
			ContentValues values = downloadDataHelper
					.getValuesByPackageName(packageName);
			// Same completion check as the DataInfo variant, but this one also starts auto-install
			// when it is enabled and sends dot(913) before returning.
			if (values != null && values.size() > 0) {
				Integer state = values
						.getAsInteger("status");
				String downPathTmp = values
						.getAsString("path");
				// 4: 下载完成
				if (state >= 4) {
					Log.e(TAG, "[executePackageName][stateTmp]" + state
							+ "[downPathTmp]" + downPathTmp);
					File f = new File(downPathTmp);
					if (f != null && f.exists()) {
						// 返回状态
						dataInfo.packageName = packageName;
						dataInfo.status = Status.DOWN_COMPLETE;
						dataInfo.downPath = downPathTmp;
						if (listenerList != null) {
							for (DownloadMultiTaskListener l : listenerList) {
								l.updateStatus(dataInfo);
							}
						}
						// 不需要再次下载、返回成功信息
						if(Status.DOWN_COMPLETE == dataInfo.status && DotStub.getInstance(context).isAppAutoInstall()){
							installBuiler.buildByPakgeName(dataInfo.packageName).executeInstall();
						}
						new DotActor360OS(context).dot(913);
						return;
					}
				}
				// The id of the existing row is reused.
				downId = values.getAsLong("_id");
			} else {
				downId = downloadDataHelper.getIdByPackageName(packageName,
						downUrl);
			}

			if (downId == -1) {
				dataInfo.isStart =  true;
			}

			dataInfoMap.put(packageName, dataInfo);

			// Same pre-download target naming as the DataInfo variant: source file name plus
			// current milliseconds under Config.DOWN_PATH.
			if(dataInfo.isPredown){
				Log.i(TAG,"[isPredown]"+dataInfo.isPredown+"[update path]"+dataInfo.PredownPath+"[packageName]"+dataInfo.packageName);
				fileTemp = new File(dataInfo.PredownPath);
				String name = fileTemp.getName();
				String path = Environment.getExternalStorageDirectory()
						.getPath()+ Config.DOWN_PATH;
				File destDir = new File(path);
				if (!destDir.exists()) {
					destDir.mkdirs();
				}

				newFile = new File(Environment.getExternalStorageDirectory()
						.getPath() + Config.DOWN_PATH, name+System.currentTimeMillis());
				downloadInfo.setDownPath(newFile.getAbsolutePath());

			}

			if (downId == -1) {
				downId = downloadDataHelper.insert(downloadInfo,
						0, false);
				DotStub.getInstance(context).addDownTaskList(packageName);
				// DotStub.PKG_TO_DOWN is cleared once a row for that same package has been
				// inserted.
				if(packageName.equals(DotStub.PKG_TO_DOWN)){
					DotStub.PKG_TO_DOWN = null;
				}
				// Only new rows copy the computed path into the entry; reused rows keep whatever
				// update() supplies.
				dataInfo.downPath = downloadInfo.getDownPath();
				dataInfo.iconUrl = downloadInfo.getIconUrl();
				if(stub.abilityLauncherUI){
					launcherUIHelper.downCreate(packageName, dataInfo.showName,packageName, null);
					final String iconUrl = dataInfo.iconUrl;
					ThreadHelper.getInstance().postToWorker(new Runnable() {
						@Override
						public void run() {
							launcherUIHelper = new LauncherUIHelper(context);
							Bitmap bitmap = null;
							try {
								bitmap = ImageLoader.getInstance().loadImageSync(iconUrl);
							} catch (Exception e) {
								bitmap = ImageLoader.getInstance().loadImageSync(iconUrl);
							}
							if(bitmap!=null){
								launcherUIHelper.updateIcon(packageName, packageName, bitmap);
							}
						}
					});

				}
			} else {
				//获取版本号
				boolean isNewestApk = false;
				// On the database path versionCode stays "". parseInt then throws, the row is
				// never reinserted, and execution goes to the status-1 update with dot(917).
				try {
					//匹配版本
					if ((Integer.parseInt(versionCode)) > (Integer.parseInt(values
							.getAsString("versioncode")))) {
						// 始终保持只有一个文件
						// 删除原来的数据、重新插入数据
						downloadDataHelper.deleteData(packageName);
						downloadDataHelper.insert(downloadInfo,
								0, false);
						DotStub.getInstance(context).addDownTaskList(packageName);
						isNewestApk = true;
					}
				} catch (Exception e) {
					Log.e(TAG, "[version Match]" + e);
				}
				if (!isNewestApk) {
					// 不需要重新插入
					new DotActor360OS(context).dot(917);
					downloadDataHelper.updateStatusByPackageName(
							packageName,
							1, false);
				}
			}

			dataInfo.downTaskId = downId;
			downIdList.put(packageName, downId);
			// Same click-once rule as the DataInfo variant, reading the flag of the row just
			// resolved.
			int shouzhuClKStatus = downloadDataHelper.getShouzhuClKStatus(downIdList.get(packageName));
			// 自通知， 统计， 上传信息
			DotAction action = new DotProxy(packageName,dataInfo.dataJson,context);
			DotActor360OS preDownActor = new DotActor360OS(packageName,dataInfo.dataJson,context);
			if (shouzhuClKStatus <= 0) { // 只在尚未记录点击时上报点击
				action.downClick(packageName);
				if(dataInfo.isDotKey){
					DotActorQDAS d = new DotActorQDAS(context,null);
					d.dotReqTrackIdClick(dataInfo.reqTrackId,""+dataInfo.source);
				}
				ThreadHelper.getInstance().postToWorker(new Runnable() {

			 		@Override
					public void run() {
						downloadDataHelper.updateShouzhuClKStatus(downIdList.get(packageName),1);
					}
				});
			}
			dotActionMap.put(packageName, action);
			dotActionMapPreDown.put(packageName,preDownActor);

			// 1: wifi；非wifi且不允许移动网络下载时暂停任务
			if (1 == netUtils.getNetworkType()
					|| isNet) {
				// data is the same object as dataInfo, so the status and name set for listeners
				// stay on the tracked entry.
				final DataInfo data = dataInfo;
				if (listenerList != null) {
					// 返回状态
					for (DownloadMultiTaskListener l : listenerList) {
						data.status = Status.DOWN_WAIT;
						data.packageName = packageName;
						l.updateStatus(data);
					}
				}
				// Same worker copy, reports and status-4 write as the DataInfo variant, with
				// shared fields captured in finals.
				if(dataInfo.isPredown){
					final DotActor360OS p = preDownActor;
				 	final String dataPackageName = data.packageName;
				 	final String sourceStr = ""+data.source;
					Log.i(TAG,"[isPredown] [downLoadStartPreDown]"+dataInfo.isPredown+"[update complete]"+packageName);
					final File srcFile = fileTemp;
					final File dstFile = newFile;
					final long taskId = downId;
					ThreadHelper.getInstance().postToWorker(
							new Runnable() {
								@Override
									      public void run() {
									  p.downLoadStartPreDown();
									// 复制预下载文件
									Utils.fileChannelCopy(srcFile,dstFile);
									DotActorQDAS d = new DotActorQDAS(context,null);
									d.dotAutoInstallPreDown(dataPackageName,sourceStr);
									downloadDataHelper.updateStatusById(taskId,
											4, -1,
											packageName, true);
									downloadDataHelper.closeUpdateProgressSqLiteDatabase();
									p.downLoadCompletePreDown();
									Log.i("DownloadMultiTaskHelper","[isPredown][downLoadCompletePreDown]");
								}
							});
				}else{
					DownloadManager.getInstance().download(downloadInfo, new DownloadManager.ObservableListener() {

						@Override
						public void requestServerFileSize(final long fileSize, final String pkgName) {
							Log.i(TAG, "[requestServerFileSize]" + pkgName + "[new size]" + fileSize);
							ThreadHelper.getInstance().postToWorker(new Runnable() {

								@Override
								public void run() {
									downloadDataHelper.updateTotalByPkgName(fileSize, pkgName);
								}
							});
						}

						@Override
						public void sapceNotUseful(final String pkgName, long curSize, long fileSize) {
							// 空间不可用,改变这个任务的状态为-1
							long curListId = -1;
							// Row id looked up by the enclosing packageName, -1 when absent; the
							// status -1 write goes through postNoticeUI.
							if (downIdList != null
									&& downIdList.containsKey(packageName)) {
								curListId = downIdList.get(packageName);
							}
							final long rowListId = curListId;
							ThreadHelper.getInstance().postNoticeUI(pkgName, new Runnable() {

								@Override
								public void run() {
									downloadDataHelper.updateStatusById(rowListId,
											-1,
											pkgName, true);

								}
							});

						}

						@Override
					 	public void onStart(final String pkgName) {
							// Same retry-count rule as the DataInfo variant: the first start sets
							// retry to 1, so any later start is reported as a retry.
							int isRetry = downloadDataHelper.getRetryById(downIdList.get(pkgName));
							Log.i(TAG, "[onStart][id]"+downIdList.get(pkgName)+"[isRetry]"+isRetry);
							if (isRetry > 0) { // 重试下载
								if (dotActionMap.containsKey(pkgName)) {
									dotActionMap.get(pkgName).downLoadRetry(isRetry);//360 和 qdas 的上报
									Log.e(TAG, "[downLoadRetry]");
								}
							} else {
								if (dotActionMap.containsKey(pkgName)) {
									dotActionMap.get(pkgName).downLoadStartExtend(pkgName,netUtils.getNetworkType());// 开始下载上报
									if(dataInfoMap.get(pkgName).isPredown){
										dotActionMapPreDown.get(pkgName).downLoadStartPreDown();//360
										//qdas
										DotActorQDAS d = new DotActorQDAS(context,null);
										d.dotAutoInstallPreDown(pkgName,""+dataInfoMap.get(pkgName).source);
									}
									Log.e(TAG, "[downLoadStartExtend]");
								}

								ThreadHelper.getInstance().postNoticeUI(pkgName,
										new Runnable() {

											@Override
											public void run() {
												////本地保存
												downloadDataHelper.updateStatusById(
														downIdList.get(pkgName),
														1,
														pkgName, true);
												downloadDataHelper.updateRetry(downIdList.get(pkgName),1);
											}
										});

							}
						}

						@Override
						public void onStartAndCreateLoaclFile(final String pkgName,
								final String fileName) {
							// Stores the created file path on the row and sets status 1 without
							// the final flag.
							Log.i(TAG, "[onStartAndCreateLoaclFile]" + pkgName);
							// 记录创建的本地文件路径
							long curListId = -1;
							if (downIdList != null
									&& downIdList.containsKey(packageName)) {
								curListId = downIdList.get(packageName);
							}
							final long rowListId = curListId;
							ThreadHelper.getInstance().postNoticeUI(pkgName, new Runnable() {

								@Override
								public void run() {
									downloadDataHelper.updateFilePathById(rowListId, fileName);
									downloadDataHelper.updateStatusById(rowListId,
											1, pkgName,
											false);
								}
							});

						}

						@Override
						public void isExistTask() {

						}

						@Override
						public void execute(String pkgName) {

						}

						@Override
						public void onCancel(final String pkgName) {

							// The order differs from the DataInfo variant: the guarded pause
							// (status below 4) is written before the progress database is closed.
							Log.i(TAG, "[onCancel]");
							final Long id = downIdList.get(pkgName);
							if (id != null) {
								ThreadHelper.getInstance().postNoticeUI(pkgName,
										new Runnable() {

											@Override
											public void run() {
												downloadDataHelper
														.updateStatusById(
																id,
																3,
																0L,
																pkgName,
														 "status <  4");
												downloadDataHelper.closeUpdateProgressSqLiteDatabase();
												downloadDataHelper.updateRetry(downIdList.get(pkgName));
											}
										});

							}
							if(stub.abilityLauncherUI){
								int launcherStatus = downloadDataHelper.getLauncherGPByPackageName(pkgName);
								launcherUIHelper.downSuspend(pkgName, launcherStatus);
							}
						}

						@Override
						public void onProgress(long fileSize, final long curSize,
											   final String pkgName, final long speed) {
							// The progress write is posted keyed by the enclosing packageName;
							// write failures are swallowed.
							ThreadHelper.getInstance().postNoticeUI(packageName,
									new Runnable() {

										@Override
										public void run() {
											try {
												downloadDataHelper.updateProgressById(
														downIdList.get(packageName), curSize,packageName,
														speed);
											} catch (Throwable e) {
											}
										}
									});
							if(stub.abilityLauncherUI){
								// Percentage computed in long before the cast, as in the DataInfo
								// variant: 250 of 1000 bytes gives 25.
								int progress = (int) ((curSize*100)/fileSize);
								launcherUIHelper.downProgress(packageName, packageName, progress);
							}
						}

						@Override
						public void onComplete(final String pkgName,
											   final long fileSize) {
							Log.i(TAG, "[onComplete]" + pkgName);

							// cs统计
							if (dotActionMap.containsKey(pkgName)) {
								dotActionMap.get(pkgName).downLoadComplete(pkgName);
								if(dataInfoMap.get(pkgName).isPredown){
									dotActionMapPreDown.get(pkgName).downLoadCompletePreDown();
								}
							}
							ThreadHelper.getInstance().postNoticeUI(pkgName,
									new Runnable() {

										@Override
										public void run() {
								//本地保存状态，4 表示已完成
									downloadDataHelper.updateStatusById(
											downIdList.get(pkgName),
											4,
											fileSize,
											pkgName,
											true);
									downloadDataHelper
											.closeUpdateProgressSqLiteDatabase();

										}
									});

							if(stub.abilityLauncherUI){
								launcherUIHelper.downComplete(pkgName, pkgName);
							}

						}

						@Override
						public void onFailed(final String errCode, final String errMsg,
											 final String pkgName) {
							Log.i(TAG, "[onFailed]" + pkgName + "  errCode "
									+ errCode);
							// Without a recorded id nothing is written or reported; the launcher
							// entry is still marked failed below.
							final Long id = downIdList.get(pkgName);
							if (id != null) {
								ThreadHelper.getInstance().postNoticeUI(pkgName,
										new Runnable() {

											@Override
											public void run() {
												// 本地保存状态
												downloadDataHelper.updateStatusById(
																downIdList.get(pkgName),
																3,
																0L,
																pkgName,
														 "status <  4");
												downloadDataHelper.closeUpdateProgressSqLiteDatabase();
												downloadDataHelper.updateRetry(downIdList.get(pkgName));
												if (dotActionMap.containsKey(pkgName)) {
													dotActionMap.get(pkgName).downLoadFail(pkgName,errCode);
												}
											}
										});

							}

							if(stub.abilityLauncherUI){
								launcherUIHelper.downFail(pkgName, pkgName, "Fail");
							}
						}

					}, priority);
				}
			} else {
				// Not on network type 1 and isNet false: the row is marked status 3 and dot(915)
				// is sent on a worker.
				ThreadHelper.getInstance().postToWorker(new Runnable() {

					@Override
					public void run() {
						// 3: 暂停
						downloadDataHelper.updateStatusByPackageName(packageName, 3, false);
						new DotActor360OS(context).dot(915);
					}
				});
			}
		}
	}

	/**
	 * 执行所有任务
	 */
	public void executeAll() {

		// An empty or null list throws, so callers must call setPackageNamelist first.
		if (packageNamelist == null || packageNamelist.size() == 0) {
			throw new RuntimeException(" no package ");
		}
		// Iterates a clone because delTaskByPackageName can remove names from the live list on a
		// worker during the loop. Each package goes through the database or cache path with isNet
		// false, so off network type 1 every task is only marked paused.
		ArrayList<String> tmpList = (ArrayList<String>) packageNamelist.clone();
		for (String pkg : tmpList) {
			executePackageName(null, pkg, false, null ,DEFAULT_THREAD_PRIORITY);
		}
	}

	/**
	 * 获取 所有下载完成但是文件不存在 的包名
	 *
	 * @return
	 */
	public ArrayList<String> getAllDoneNotExist() {
		// Asks the database for rows that are marked finished but whose file is gone.
		return downloadDataHelper.getAllDoneFileDel();
	}

	/**
	 * 删除所有未存在文件的数据库
	 *
	 */
	public void deleteAllDeleted() {
		// Deletes those rows in the database only; in-memory maps are left alone.
		downloadDataHelper.deleteAllDeleted();
	}

	/**
	 * 获取所有都完成 的包名
	 *
	 * @return
	 */
	public ArrayList<String> getAllDoneItem() {
		return downloadDataHelper.getAllCompleteList();
	}

	/**
	 * 获取 所有可以下载 的包名
	 *
	 * @return
	 */
	public ArrayList<String> getAllCanDown() {
		return downloadDataHelper.getAllUnComplete();
	}

	/**
	 * 获取 所有下载完成但没有安装 的信息
	 *
	 * @return
	 */
	public ArrayList<ContentValues> getAllDownCompleteUnInstall() {
		return downloadDataHelper.getAllDownCompleteUnInstall();
	}

	/**
	 * Receives install events from the InstallBuiler set up in the constructor. success clears
	 * tracking, sends INSTALL_COMPLETE, may open the app and send the opened or not-opened status,
	 * and deletes the row. fail and startInstall only forward a status with -2 as the launch time.
	 */
	private InstallCallbackListener installListener = new InstallCallbackListener() {

		@Override
		public void success(String packageName, int launchTime) {
			// 通知栏管理器
			if (dataInfoMap.containsKey(packageName)) {
				// The notification is removed only when notifications are on, but the tracked
				// entry is dropped either way, so later row changes for this package no longer
				// reach listeners through update().
				if (hadNotification && notificationManger != null) {
					DataInfo info = dataInfoMap.get(packageName);
					info.status = Status.DOWN_COMPLETE;
					notificationManger.deleteNotication(info);
				}
				dataInfoMap.remove(packageName);
			}
			if (listenerList != null) {
				// 返回安装完成
				for (DownloadMultiTaskListener l : listenerList) {
					l.updateStatus(packageName,
							Status.INSTALL_COMPLETE,
							launchTime);
				}
			}

			String data = downloadDataHelper
					.querryByPackageNameReturnJsonData(packageName);
			boolean isActive = true;
			Utils helper = new Utils();
			if (!TextUtils.isEmpty(data)) {
				try {
					// Decides whether the app may be opened. Example: {"allowActive":0} gives
					// false and {"allowActive":2} gives true. A JSON without the key throws, which
					// leaves isActive at true.
					int allowActive = new JSONObject(data).getInt("allowActive");
					// 0 表示不允许激活，其余值均允许
					isActive = allowActive != 0;
				} catch (JSONException e) {
					Log.e(TAG, "JSONObject[exception]" + e);
				} catch (NumberFormatException e) {
					Log.e(TAG, "NumberFormatException[exception]" + e);
				} catch (Throwable e) {
					Log.e(TAG, "Throwable[exception]" + e);
				}
			}
			Log.i("InstallHelper", "[isActive]" + isActive);
			boolean shouldActive = false;
			// The app is opened only when both Config.DOT_AUTO_ACTIVE and the row's allowActive
			// allow it; otherwise listeners get INSTALL_NOT_OPENED.
			if (Config.DOT_AUTO_ACTIVE) {
				shouldActive = isActive;
			} else {
				Log.e("InstallHelper",
						"[DotStub.Config.DOT_AUTO_ACTIVE][false]");
			}
			try {
				Log.i("InstallHelper", "[isActive]" + shouldActive);
				if (shouldActive) {

					// If openApp returns false, no opened or not-opened status is sent and only
					// the row deletion follows.
					if (helper.openApp(context, packageName)) {
						// This local DownloadDataHelper shadows the field, and the row deletion
						// below uses the field.
						DownloadDataHelper downloadDataHelper = new DownloadDataHelper(
								context);
						String dataJson = downloadDataHelper
								.querryByPackageNameReturnJsonData(packageName);
						DotAction action = new DotProxy(packageName,
								dataJson, context);
						if (action != null) {
							// 自注册 自通知 统计 安装
							action.appActive(packageName);
						}

						// 预下载应用激活的打点上报
						if(!TextUtils.isEmpty(dataJson)){
							try {
								JSONObject json = new JSONObject(dataJson);
								if(json != null){
									if ( json.has("isPredown")  && json.getBoolean("isPredown")) {
										new DotActor360OS(packageName,dataJson,context).appActivePreDown();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						if (listenerList != null) {
							// 返回已打开
							for (DownloadMultiTaskListener l : listenerList) {
								l.updateStatus(
										packageName,
										Status.INSTALL_OPENED,
										launchTime);
							}
						}
					}
				} else {
					if (listenerList != null) {
						// 返回未打开
						for (DownloadMultiTaskListener l : listenerList) {
							l.updateStatus(
									packageName,
									Status.INSTALL_NOT_OPENED,
									launchTime);
						}
					}
				}

				// 将本地的数据库删除
				Log.i("InstallHelper", "[success][deleteData]" + packageName);
				// Inside the try, so an exception thrown while opening or reporting skips the
				// deletion and leaves the row in place.
				downloadDataHelper.deleteData(packageName);
			} catch (Exception e) {
				Log.e("InstallHelper", "[success][Exception][openApp]" + e);
			}

		}

		@Override
		public void fail(String packageName) {
			// 需要通知观察者
			if (listenerList != null) {
				// 返回安装失败
				for (DownloadMultiTaskListener l : listenerList) {
					// Only listeners are told; the row and tracked entry stay as they are.
					l.updateStatus(packageName,
							Status.INSTALL_FAIL, -2);
				}
			}
		}

		@Override
		public void startInstall(String packageName) {
			if (listenerList != null) {
				// 返回正在安装
				for (DownloadMultiTaskListener l : listenerList) {
					l.updateStatus(packageName,
							Status.INSTALL_ING, -2);
				}
			}
		}
	};
	/**
	 * Assigned in the constructor from DotStub and used for auto-install in update() and in the
	 * completion check.
	 */
	private InstallBuiler installBuiler;


	/**
	 * 获得有关下载的 dot
	 *
	 * @param packageName
	 * @return
	 */
	private DotAction getDotAction(String packageName) {
		// Builds a fresh DAO and actor for every call from the JSON stored for the package,
		// independent of dotActionMap.
		DownloadDataHelper downloadDataHelper = new DownloadDataHelper(context);
		String dataJson = downloadDataHelper
				.querryByPackageNameReturnJsonData(packageName);
		DotAction action = new DotProxy(packageName, dataJson,context);
		return action;
	}

	/**
	 *  更新数据到暂停状态
	 */
	public void updateAllDataToSuspend() {
		// Changes database rows only; tracked DataInfo statuses and running transfers are not
		// touched here.
		downloadDataHelper.updateAllToSuspend();
	}
}
