/*
 * Gives callers one entry point for a multi-download flow: it collects package names and forwards
 * start, cancel, delete and listener requests to a DownloadMultiTaskHelper built from the same
 * Context, and it finishes or verifies installs of completed downloads. Single-package starts add
 * the name to the builder's own packageList and hand that whole list to the helper before calling
 * executePackageName. The bulk executeAll variants instead fetch the downloadable names from the
 * helper and reset the helper's list to them first. The install passes compare each finished
 * download's stored MD5 with the MD5 of the installed APK before reporting an install and deleting
 * the record. A separate downTaskList, lazily read from the download database, is only touched
 * under the builder's monitor.
 */
package com.os360.dotstub.download;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.os360.dotstub.FXDotStub;
import com.os360.dotstub.callback.DownloadMultiTaskListener;
import com.os360.dotstub.dao.DownloadDataHelper;
import com.os360.dotstub.dotaction.DotAction;
import com.os360.dotstub.dotaction.DotActorQDAS;
import com.os360.dotstub.dotaction.DotProxy;
import com.qihoo360.qikulog.Log;
import com.os360.dotstub.DotStub.DataBuilder.DataInfo;
import com.qihoo360.feichuan.util.NetStatuChangedBroadCast;
import com.qihoo.sdk.report.QHStatAgent;
import com.os360.dotstub.utils.ApkInfoUtil;
import com.os360.dotstub.utils.MD5Util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Bulk methods, install passes and downTaskList edits lock this instance, so they never overlap on
 * one builder, while the single-package start, cancel and build methods take no lock.
 */
public class DownloadMultiTaskBuilder {

	/** The download multi task helper. */
	private DownloadMultiTaskHelper downloadMultiTaskHelper;

	/** The package list. */
	private ArrayList<String> packageList;

	/** The down task list. */
	private List<String> downTaskList;

	/** The context. */
	private Context context;

	/** The Constant DEFAULT_THREAD_PRIORITY. */
	private static final int DEFAULT_THREAD_PRIORITY = 1;

	/** The Constant PRIORITY_THREAD_PRIORITY. */
	private static final int PRIORITY_THREAD_PRIORITY = 3;

	/** The Constant TAG. */
	private static final String TAG = DownloadMultiTaskBuilder.class
			.getSimpleName();

	/**
	 * Instantiates a new download multi task builder.
	 * 
	 * @param context
	 *            the context
	 */
	public DownloadMultiTaskBuilder(Context context) {
		// downTaskList stays null until getDownTaskList loads it; packageList starts empty and
		// only grows, since no method here removes names from it.
		this.context = context;
		packageList = new ArrayList<String>();
		downloadMultiTaskHelper = new DownloadMultiTaskHelper(context);
	}

	/**
	 * Adds the down task list.
	 * 
	 * @param packageName
	 *            the package name
	 */
	public synchronized void addDownTaskList(String packageName) {
		// Loads the list from the database on first use, so the duplicate check below also sees
		// names already stored, and downTaskList is non-null before contains is called.
		getDownTaskList();
		if (!downTaskList.contains(packageName)) {
			downTaskList.add(packageName);
		}
	}

	/**
	 * 注册回调.
	 * 
	 * @param downloadCallbackListener
	 *            the download callback listener
	 * @return the download multi task builder
	 */
	public DownloadMultiTaskBuilder buildCallbackListener(
			DownloadMultiTaskListener downloadCallbackListener) {
		// A null listener is ignored, so the call still returns this for chaining.
		if (downloadCallbackListener != null) {
			downloadMultiTaskHelper.addListener(downloadCallbackListener);
		}
		return this;
	}

	/**
	 * 添加包名.
	 * 
	 * @param packageNames
	 *            the package names
	 * @return the download multi task builder
	 */
	public DownloadMultiTaskBuilder buildPackageName(String[] packageNames) {
		// Unlike the single-name overload, names are appended without a duplicate check, so
		// ["a","a"] leaves two entries; a null array throws NullPointerException.
		for (String packageName : packageNames) {
			packageList.add(packageName);
		}
		return this;
	}

	/**
	 * 取消.
	 * 
	 * @param packageName
	 *            the package name
	 */
	public void cancel(String packageName) {
		// Only stops the task through the helper; the stored record and the file remain, which
		// delTaskByPkgName handles.
		downloadMultiTaskHelper.cancelByPackageNameSafe(packageName);
	}

	/**
	 * Cancel all.
	 */
	public void cancelAll() {
		// This local list shadows the packageList field, so the builder's own list is not changed.
		// The helper's list is set to null and then to the downloadable names, the same two-step
		// reset the executeAll variants use, and the shared DownloadManager.isCancelAll flag is
		// raised before the helper cancels.
		ArrayList<String> packageList = downloadMultiTaskHelper
				.getAllCanDown();
		downloadMultiTaskHelper.setPackageNamelist(null);
		downloadMultiTaskHelper.setPackageNamelist(packageList);
		DownloadManager.isCancelAll = true;
		downloadMultiTaskHelper.cancelAll();
	}

	/**
	 * 检查应用是否已安装.
	 * 
	 * @param packageName
	 *            the package name
	 * @param triggerFrom
	 *            the trigger from
	 */
	public void checkInstalled(String packageName, String triggerFrom) {
		downloadMultiTaskHelper.checkInstalled(packageName, triggerFrom);
	}

	/**
	 * 清除所有已删除的数据.
	 */
	public void clearAllDeletedData() {
		Log.i("DownloadMultiTaskBuiler", "[clearAllDeletedData]");
		downloadMultiTaskHelper.deleteAllDeleted();
	}

	/**
	 * 取到所有本地文件已经不存在的数据，然后删除对应的任务.
	 */
	public void clearAllNotExist() {
		// The helper returns an untyped list of finished tasks whose local file is gone; deletion
		// is requested only when it holds at least one entry.
		List dataList = downloadMultiTaskHelper
				.getAllDoneNotExist();
		if (dataList != null && dataList.size() > 0) {
			downloadMultiTaskHelper.delTaskByPackageList(dataList);
		}
	}

	/**
	 * 取消并删除任务.
	 */
	public void delTaskByPkgName(String packageName, String triggerFrom) {
		// The running task is cancelled first, then the helper deletes the record, and only then
		// does DownloadManager remove the package files.
		cancel(packageName);
		downloadMultiTaskHelper.delTaskByPackageName(packageName, triggerFrom);
		// 彻底删除文件.
		DownloadManager.getInstance().deletePackage(packageName);
	}

	/**
	 * 下载.
	 * 
	 * @param triggerFrom
	 *            the trigger from
	 * @param packageName
	 *            the package name
	 * @param retryMode
	 *            the retry mode
	 */
	public void excuteByPackageName(String triggerFrom,
			String packageName, boolean retryMode) {
		// The name is added to packageList at most once, and the whole accumulated list is passed
		// to the helper before starting this one name with no DataInfo and DEFAULT_THREAD_PRIORITY
		// (1).
		if (!packageList.contains(packageName)) {
			packageList.add(packageName);
		}
		downloadMultiTaskHelper.setPackageNamelist(packageList);
		downloadMultiTaskHelper.executePackageName(triggerFrom, packageName,
				retryMode, null, DEFAULT_THREAD_PRIORITY);
	}

	/**
	 * 优先下载.
	 * 
	 * @param triggerFrom
	 *            the trigger from
	 * @param packageName
	 *            the package name
	 */
	public void excuteByPackageNamePriority(String triggerFrom,
			String packageName) {
		// Delegates with retryMode false and PRIORITY_THREAD_PRIORITY (3), where
		// excuteByPackageName uses 1.
		this.excuteByPackageNamePriority(triggerFrom, packageName, false,
				PRIORITY_THREAD_PRIORITY);
	}

	/**
	 * 优先下载.
	 * 
	 * @param triggerFrom
	 *            the trigger from
	 * @param packageName
	 *            the package name
	 * @param retryMode
	 *            the retry mode
	 * @param priority
	 *            the priority
	 */
	public void excuteByPackageNamePriority(String triggerFrom,
			String packageName, boolean retryMode,
			int priority) {
		if (!packageList.contains(packageName)) {
			packageList.add(packageName);
		}
		downloadMultiTaskHelper.setPackageNamelist(packageList);
		downloadMultiTaskHelper.executePackageName(triggerFrom, packageName,
				retryMode, null, priority);
	}

	/**
	 * 主动下载.
	 */
	public synchronized void executeAll() {
		// Automatic bulk start: returns at once unless wifi auto download is enabled in FXDotStub.
		// Unlike the job and push variants, it starts even when a task is already running.
		boolean wifiDownOpened = FXDotStub.getInstance().isAppWifiAutoDown();
		if(!wifiDownOpened){
			return;
		}
		// Local list shadows the field; the builder's packageList is left as it is.
		ArrayList<String> packageList = downloadMultiTaskHelper
				.getAllCanDown();
		if (packageList != null && packageList.size() > 0) {
			Log.i(TAG, "[download][executeAll size = ]" + packageList.size());
			// 为空这里一定要清空packagelist，否则会在上一次基础上加
			downloadMultiTaskHelper.setPackageNamelist(null);
			downloadMultiTaskHelper.setPackageNamelist(packageList);
			downloadMultiTaskHelper.executeAll();
		} else {
			Log.e(TAG, "[download][executeAll size = 0]");
		}
	}

	/**
	 * Execute all by user.
	 */
	public synchronized void executeAllByUser() {
		// Same as executeAll without the wifi auto-download check; an empty or null list is
		// skipped silently, with no log.
		ArrayList<String> packageList = downloadMultiTaskHelper
				.getAllCanDown();
		if (packageList != null && packageList.size() > 0) {
			Log.i(TAG, "[download][executeAll size = ]" + packageList.size());
			// 为空这里一定要清空packagelist，否则会在上一次基础上加
			downloadMultiTaskHelper.setPackageNamelist(null);
			downloadMultiTaskHelper.setPackageNamelist(packageList);
			downloadMultiTaskHelper.executeAll();
		}
	}

	/**
	 * Execute all from job.
	 */
	public synchronized void executeAllFromJob() {
		/**
		 * 代码逻辑： 1）需要进行wifi自动下载为true；
		 * 2）需要没有下载任务，包括那些已经加入下载队列但是还没有开始下载的任务；如果有就不进行后续操作。
		 * 3）从数据里取需要下载的无线列表；
		 * 4）进行下载操作。
		 */
		try {
			// Example: if getAllCanDown returns three names, wifi auto download is on and
			// isHasTaskRunning is false, the helper list is replaced with those three and
			// executeAll starts them; if a task is running or wifi auto download is off, only the
			// size is logged. Any exception is caught and logged, so the caller never receives it.
			boolean wifiDownOpened = FXDotStub.getInstance()
					.isAppWifiAutoDown();
			ArrayList<String> packageList = downloadMultiTaskHelper
					.getAllCanDown();
			if (packageList != null && packageList.size() > 0) {
				Log.i(TAG, "[download][executeAllFromJob size = ]"
						+ packageList.size());
				if (wifiDownOpened
						&& !downloadMultiTaskHelper.isHasTaskRunning()) {
					Log.i(TAG, "[download][executeAllFromJob taskRuning");
					// 为空这里一定要清空packagelist，否则会在上一次基础上加
					downloadMultiTaskHelper.setPackageNamelist(null);
					downloadMultiTaskHelper.setPackageNamelist(packageList);
					downloadMultiTaskHelper.executeAll();
				}
			} else {
				Log.e(TAG, "[download][executeAllFromJob size = 0]");
			}
		} catch (Exception e) {
			Log.e(TAG, "executeAllFromJob error is " + e.getMessage());
		}
	}

	/**
	 * Execute all from push.
	 */
	public synchronized void executeAllFromPush() {
		/**
		 * 代码逻辑： 1）需要进行wifi自动下载为true；
		 * 2）需要没有下载任务，包括那些已经加入下载队列但是还没有开始下载的任务；如果有就不进行后续操作。
		 * 3）从数据里取需要下载的无线列表；
		 * 4）进行下载操作。
		 */
		 final HashMap<String, Object> attrs = new HashMap<String, Object>();
		 // attrs collects wifiAutoDown, then count and pklist, and is reported in the finally
		 // block even when an exception occurs; if one is thrown before count is stored, the event
		 // is sent without count.
		 try {
			boolean wifiDownOpened = FXDotStub.getInstance()
					.isAppWifiAutoDown();
			attrs.put("wifiAutoDown", wifiDownOpened);
			ArrayList<String> packageList = downloadMultiTaskHelper
					.getAllCanDown();
			if (packageList != null && packageList.size() > 0) {
				 attrs.put("count", packageList.size());
				 attrs.put("pklist",packageList);
				Log.i(TAG, "[download][executeAllFromPush size = ]"
						+ packageList.size());
				// Starting follows the same rule as executeAllFromJob: wifi auto download on and
				// no task running; otherwise only the event is reported.
				if (wifiDownOpened
						&& !downloadMultiTaskHelper.isHasTaskRunning()) {
					Log.i(TAG, "[download][executeAllFromPush taskRuning");
					// 为空这里一定要清空packagelist，否则会在上一次基础上加
					downloadMultiTaskHelper.setPackageNamelist(null);
					downloadMultiTaskHelper.setPackageNamelist(packageList);
					downloadMultiTaskHelper.executeAll();
				}
			} else {
				attrs.put("count", 0);
				Log.e(TAG, "[download][executeAllFromPush size = 0]");
			}
		} catch (Exception e) {
			Log.e(TAG, "executeAllFromPush error is " + e.getMessage());
		} finally{
			// The event is sent from a new thread, so the report does not run inside this
			// synchronized method; each call starts one thread.
			new Thread() {
				public void run() {
					QHStatAgent.onEvent(context, "PUSH_DOWNLOAD_LIST", attrs);
				};
			}.start();	
		}
	}

	/**
	 * 安装所有已下载完成但未安装的应用.
	 */
	public void executeInstallAll() {
		// For each download that is complete but not marked installed: if the package is
		// installed, its APK is verified by MD5 and the record is deleted; if not, the stored APK
		// is installed when the file still exists.
		synchronized (this) {
			ArrayList<ContentValues> packageList = downloadMultiTaskHelper
					.getAllDownCompleteUnInstall();
			if (packageList != null && packageList.size() > 0) {
				Log.i(TAG, "[install][executeAll size = ]"
						+ packageList.size());
				PackageManager pm = null;
				DotAction dotAction = null;
				for (ContentValues packageInfo : packageList) {
					// Each ContentValues row from the helper carries the keys package, md5 and
					// path.
					String packageName = packageInfo
							.getAsString("package");
					String appfileMD5 = packageInfo
							.getAsString("md5");
					String filePath = packageInfo
							.getAsString("path");
					// 检查文件是否已经安装
					if (ApkInfoUtil.isInstalledAppPackage(context,
							packageName)) {
						// 已经安装了
						String sourceDir = "";
						// Any Throwable, such as the package disappearing after the installed
						// check, leaves sourceDir empty; the record is then only logged and kept
						// for a later pass.
						try {
							if (pm == null) {
								pm = context.getPackageManager();
							}
							PackageInfo packageinfo = pm.getPackageInfo(
									packageName, 0);
							ApplicationInfo applicationInfo = packageinfo.applicationInfo;
							sourceDir = applicationInfo.sourceDir;
						} catch (Throwable e) {
						}
						if (TextUtils.isEmpty(sourceDir)) {
							Log.i(TAG, "[executeInstallAll][sourcePath is empty]");
						} else {
							File tempFile = new File(sourceDir);
							String installMD5 = "";
							// If hashing fails, installMD5 stays "", and the result then rests on
							// how checkMd5Value compares a non-empty stored value with it.
							try {
								installMD5 = MD5Util.getFileMD5Value(tempFile);
							} catch (Exception e) {
							}
							// 检查MD5一致性
							boolean checkOK = false;
							// A record without a stored MD5 is accepted without comparison.
							if (TextUtils.isEmpty(appfileMD5)) {
								Log.i(TAG, "[executeInstallAll][checkOK][MD5 is Empty]"+ packageName);
								checkOK = true;
							} else {
								checkOK = MD5Util.checkMd5Value(appfileMD5,installMD5);
							}
							Log.i(TAG, "[executeInstallAll][checkMD5]"+ packageName + "[installMD5]"+installMD5+"[appfileMD5]"+appfileMD5);
							// On a match, the stored JSON is loaded and DotProxy reports the
							// install before the record is deleted; on a mismatch the record is
							// deleted without a report. Either way, a package that reaches this
							// check leaves no record behind.
							if (checkOK) {
								String json = new DownloadDataHelper(context).querryByPackageNameReturnJsonData(packageName);
								dotAction = new DotProxy(packageName,json,context);
								Log.i(TAG, "[executeInstallAll][checkOK][dotAction.installed]"+ packageName);
								dotAction.installed(packageName);
								 new DownloadDataHelper(context).deleteData(packageName);
							} else {
								Log.i(TAG,"[executeInstallAll][checkERR][deleteData]"+ packageName);
								new DownloadDataHelper(context).deleteData(packageName);
							}
						}
					} else {
						// A record with an empty path or a missing file is neither installed nor
						// deleted.
						if (!TextUtils.isEmpty(filePath)) {
							File apkFile = new File(filePath);
							if (apkFile.exists()) {
								FXDotStub.getInstance().getInstallBuilder()
										.buildByPakgeName(packageName)
										.executeInstall();
							}
						}
					}
				}
			} else {
				// A null or empty result only logs; nothing is installed.
				Log.e(TAG, "[install][executeAll size = 0]");
			}
		}
	}

	/**
	 * 由推送触发，安装所有已下载完成但未安装的应用并上报列表.
	 */
	public void executeInstallAllFromPush() {
		// Runs only when getNetworkType returns a value above 0; otherwise nothing is installed
		// and no event is sent.
		synchronized (this) {
			// 必须有网络的情况下
			NetStatuChangedBroadCast netBroadCast = new NetStatuChangedBroadCast();
			final int netType = netBroadCast.getNetworkType();		
			if (netType > 0) {
				ArrayList<ContentValues> packageList = downloadMultiTaskHelper
						.getAllDownCompleteUnInstall();
				// 需要记录哪些应用没有安装成功
				final ArrayList<String> uninstallList = new ArrayList<String>();
				// 下载完成了，没有安装或安装失败
				if (packageList != null && packageList.size() > 0) {
					Log.i(TAG, "[install][executeInstallAllFromPush size = ]"
							+ packageList.size());
					PackageManager pm = null;
					DotAction dotAction = null;
					for (ContentValues packageInfo : packageList) {
						String packageName = packageInfo
								.getAsString("package");
						// Every record's name is added before the installed check, so the reported
						// list holds all complete-but-not-installed records found at the start,
						// including any found installed during this pass.
						uninstallList.add(packageName);
						String appfileMD5 = packageInfo
								.getAsString("md5");
						String filePath = packageInfo
								.getAsString("path");
						// 检查文件是否已经安装
						if (ApkInfoUtil
								.isInstalledAppPackage(context, packageName)) {
							// 已经安装了
							String sourceDir = "";
							try {
								if (pm == null) {
									pm = context.getPackageManager();
								}
								PackageInfo packageinfo = pm.getPackageInfo(
										packageName, 0);
								ApplicationInfo applicationInfo = packageinfo.applicationInfo;
								sourceDir = applicationInfo.sourceDir;
							} catch (Throwable e) {
							}
							if (TextUtils.isEmpty(sourceDir)) {
								Log.i(TAG,"[executeInstallAllFromPush][sourcePath is empty]");
							} else {
								File tempFile = new File(sourceDir);
								String installMD5 = "";
								try {
									installMD5 = MD5Util.getFileMD5Value(tempFile);
								} catch (Exception e) {
								}
								// 检查MD5一致性
								boolean checkOK = false;
								if (TextUtils.isEmpty(appfileMD5)) {
									Log.i(TAG,	"[executeInstallAllFromPush][checkOK][MD5 is Empty]" + packageName);
									checkOK = true;
								} else {
									checkOK = MD5Util.checkMd5Value(appfileMD5,installMD5);
								}
								Log.i(TAG, "[executeInstallAllFromPush][checkMD5]"+ packageName + "[installMD5]"+installMD5+"[appfileMD5]"+appfileMD5);
								if (checkOK) {
									String json = new DownloadDataHelper(context).querryByPackageNameReturnJsonData(packageName);
									dotAction = new DotProxy(packageName, json,context);
									Log.i(TAG,"[executeInstallAllFromPush][checkOK][dotAction.installed]" + packageName);
									dotAction.installed(packageName);
									// Stays -1 only if length() throws; File.length itself returns
									// 0 for a file that does not exist.
									long apkFileSize = -1;
									try {
										apkFileSize = tempFile.length();
									} catch (Exception e) {
									}
									// Besides the DotProxy report, a separate QDAS install-success
									// event is sent with source "push", 0 and the installed APK
									// size.
									new DotActorQDAS(context, null).dotInstallSuccess(
											packageName, "push", 0,
											apkFileSize);
									new DownloadDataHelper(context).deleteData(packageName);
								} else {
									Log.i(TAG,"[executeInstallAllFromPush][checkERR][deleteData]" + packageName);
									new DownloadDataHelper(context).deleteData(packageName);
								}
							}
						} else {
							if (!TextUtils.isEmpty(filePath)) {
								File apkFile = new File(filePath);
								if (apkFile.exists()) {
									FXDotStub.getInstance().getInstallBuilder()
											.buildByPakgeName(packageName)
											.executeInstall();
								}
							}
						}
					}
					 // After the loop, count and pklist are reported on a new thread; with no
					 // records, only count 0 is sent.
					 final HashMap<String, Object> attrs = new HashMap<String, Object>();
					 attrs.put("count", uninstallList.size());
					 attrs.put("pklist",uninstallList);
					 new Thread() {
							public void run() {
					            QHStatAgent.onEvent(context, "PUSH_UNINSTALL_LIST", attrs);
							};
						}.start();
				} else {
					final HashMap<String, Object> attrs = new HashMap<String, Object>();
					attrs.put("count", 0);
					new Thread() {
						public void run() {
							QHStatAgent.onEvent(context, "PUSH_UNINSTALL_LIST",attrs);
						};
					}.start();
					Log.e(TAG, "[install][executeInstallAllFromPush size = 0]");
				}
			}
		}
	}
	
	/**
	 * 上报已安装的应用，并删除对应的下载记录.
	 */
	public void executeUploadInstalledPkg() {
		// Repeats the verification of executeInstallAllFromPush with QDAS source "upload", but it
		// does not install packages that are not yet installed and leaves their records untouched.
		synchronized (this) {
			// 必须有网络的情况下
			NetStatuChangedBroadCast netBroadCast = new NetStatuChangedBroadCast();
			int netType = netBroadCast.getNetworkType();
			if (netType > 0) {
				ArrayList<ContentValues> packageList = downloadMultiTaskHelper.getAllDownCompleteUnInstall();
				// 需要记录哪些应用没有安装成功
				final ArrayList<String> uninstallList = new ArrayList<String>();
				// 下载完成了，没有安装或安装失败
				if (packageList != null && packageList.size() > 0) {
					Log.i(TAG, "[install][executeInstallAllFromPush size = ]"+ packageList.size());
					PackageManager pm = null;
					for (ContentValues packageInfo : packageList) {
						String packageName = packageInfo
								.getAsString("package");
						uninstallList.add(packageName);
						String appfileMD5 = packageInfo
								.getAsString("md5");							
						// 检查文件是否已经安装
						if (ApkInfoUtil.isInstalledAppPackage(context, packageName)) {
							String sourceDir = "";
							try {
								if (pm == null) {
									pm = context.getPackageManager();
								}
								PackageInfo packageinfo = pm.getPackageInfo(packageName, 0);
								ApplicationInfo applicationInfo = packageinfo.applicationInfo;
								sourceDir = applicationInfo.sourceDir;
							} catch (Throwable e) {
							}
							if (TextUtils.isEmpty(sourceDir)) {
								Log.i(TAG,"[executeInstallAllFromPush][sourcePath is empty]");
							} else {
								File tempFile = new File(sourceDir);
								String installMD5  = "";
								try {
									installMD5  = MD5Util.getFileMD5Value(tempFile);
								} catch (Exception e) {
								}
								// 检查MD5一致性
								boolean checkOK = false;
								if (TextUtils.isEmpty(appfileMD5)) {
									Log.i(TAG, "[executeInstallAllFromPush][checkOK][MD5 is Empty]"+ packageName);
									checkOK = true;
								} else {
									checkOK = MD5Util.checkMd5Value(appfileMD5,installMD5);
								}
								Log.i(TAG, "[executeInstallAllFromPush][checkMD5]"+ packageName + "[installMD5]"+installMD5+"[appfileMD5]"+appfileMD5);
								if (checkOK) {
									String json = new DownloadDataHelper(context).querryByPackageNameReturnJsonData(packageName);
									DotAction dotAction = new DotProxy(packageName, json,context);
									Log.i(TAG,"[executeInstallAllFromPush][checkOK][dotAction.installed]" + packageName);
									dotAction.installed(packageName);
									long apkFileSize = -1;
									try {
										apkFileSize = tempFile.length();
									} catch (Exception e) {
									}
									new DotActorQDAS(context, null).dotInstallSuccess(
											packageName, "upload", 0,apkFileSize);
									new DownloadDataHelper(context).deleteData(packageName);
								} else {
									Log.i(TAG,"[executeInstallAllFromPush][checkERR][deleteData]" + packageName);
									new DownloadDataHelper(context).deleteData(packageName);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Gets the down task list.
	 * 
	 * @return the down task list
	 */
	public synchronized List<String> getDownTaskList() {
		// Loaded once and then kept: later database changes show up here only through
		// addDownTaskList and removeDownTaskList.
		if (downTaskList == null) {
			downTaskList = new DownloadDataHelper(context)
					.queryAllPackageReturnPackageNameList();
		}
		return downTaskList;
	}

	/**
	 * 将数据库所有状态刷新为暂停.
	 */
	public void initDataToSuspend() {
		// Asks the helper to mark every stored download as suspended.
		downloadMultiTaskHelper.updateAllDataToSuspend();
	}

	/**
	 * 移除回调.
	 * 
	 * @param downloadCallbackListener
	 *            the download callback listener
	 */
	public void removeCallbackListener(
			DownloadMultiTaskListener downloadCallbackListener) {
		if (downloadCallbackListener != null) {
			downloadMultiTaskHelper.removeListener(downloadCallbackListener);
		}
	}

	/**
	 * Removes the down task list.
	 * 
	 * @param packageName
	 *            the package name
	 */
	public synchronized void removeDownTaskList(String packageName) {
		// Loads the list first so removal also applies to names read from the database; removal
		// matches by equals.
		getDownTaskList();
		if (downTaskList.contains(packageName)) {
			downTaskList.remove(packageName);
		}
	}

	/**
	 * Unlike the array overload, this one skips a name already in packageList.
	 */
	public DownloadMultiTaskBuilder buildPackageName(String packageName) {
		if (!packageList.contains(packageName)) {
			packageList.add(packageName);
		}
		return this;
	}

	/**
	 * Defaults to retryMode false, at DEFAULT_THREAD_PRIORITY through the three-argument overload.
	 */
	public void excuteByPackageName(String triggerFrom, String packageName) {
		this.excuteByPackageName(triggerFrom, packageName, false);
	}

	/**
	 * For a DataInfo start, dataInfo.adv is passed as the trigger, the package name argument is
	 * null and the DataInfo itself goes to the helper; a null dataInfo throws
	 * NullPointerException.
	 */
	public void excuteByPackageName(DataInfo dataInfo, boolean retryMode) {
		if (!packageList.contains(dataInfo.packageName)) {
			packageList.add(dataInfo.packageName);
		}
		downloadMultiTaskHelper.setPackageNamelist(packageList);
		downloadMultiTaskHelper.executePackageName(dataInfo.adv, null,
				retryMode, dataInfo, DEFAULT_THREAD_PRIORITY);
	}

	/**
	 * Same as the four-argument priority overload with the priority fixed at
	 * PRIORITY_THREAD_PRIORITY (3).
	 */
	public void excuteByPackageNamePriority(String triggerFrom,
			String packageName, boolean retryMode) {
		if (!packageList.contains(packageName)) {
			packageList.add(packageName);
		}
		downloadMultiTaskHelper.setPackageNamelist(packageList);
		downloadMultiTaskHelper.executePackageName(triggerFrom, packageName,
				retryMode, null, PRIORITY_THREAD_PRIORITY);
	}

	/**
	 * Same as the two-argument DataInfo overload with retryMode false.
	 */
	public void excuteByPackageName(DataInfo dataInfo) {
		if (!packageList.contains(dataInfo.packageName)) {
			packageList.add(dataInfo.packageName);
		}
		downloadMultiTaskHelper.setPackageNamelist(packageList);
		downloadMultiTaskHelper.executePackageName(dataInfo.adv, null, false,
				dataInfo, DEFAULT_THREAD_PRIORITY);
	}
}
