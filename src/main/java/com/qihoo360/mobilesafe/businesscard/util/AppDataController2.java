package com.qihoo360.mobilesafe.businesscard.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;

import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.root.RootShell;
import com.qihoo360.transfer.util.TransferFileUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;

public final class AppDataController2 {

	/**
	 * Returns cache plus data bytes for the package. Returns -1 when the query throws, reports
	 * failure, or the name is empty. The caller blocks on the latch with no timeout until the
	 * observer counts it down.
	 */
	public static long getPackageDataSize(String packageName) {
		long size = -1;
		try {
			PackageManager pkgManager = TransferApplication.cachedPackageManager();
			PackageSizeObserver observer = new PackageSizeObserver();
			CountDownLatch latch = new CountDownLatch(1);

			observer.requestSize(pkgManager, packageName, latch);
			try {
				// An interrupt ends the wait early. size then stays -1 unless the callback has
				// already reported success.
				latch.await();
			} catch (InterruptedException e) {
				Log.e("AppDataController", "[getPackageSize] "
						+ "Failed to compute size for pkg : " + packageName);
			}

			PackageStats stats = observer.stats;
			if (observer.succeeded && stats != null) {
				// For example, cacheSize 2048 and dataSize 10240 give 12288.
				size = stats.cacheSize + stats.dataSize;
			}
		} catch (Exception e) {
			Log.e("AppDataController", "[getPackageDataSize][Exception]" + e);
		}

		return size;
	}

	/**
	 * 备份WIFI配置文件
	 */
	public static File backupWifiConfig() {
		File file = null;
		prepareBackupScript();
		String scriptFile = TransferApplication.getInstance().getFilesDir()
				.getAbsolutePath()
				+ "/qiku_backup.sh";
		String cmd = scriptFile + " 0,0,4,wifi";
		String returnValue = RootShell.runSuCommand(cmd);
		Log.e("copyFromData2SdcardRoot", "[CMD_Result]" + returnValue);

		File fileDes = TransferFileUtils.getWifiConfFile();
		if (fileDes.exists()) {
			fileDes.delete();
		}
		if (new File("/data/data/com.qihoo360.transfer/qikubackup/localwifi").exists()) {
			File fileWifi = new File("/data/data/com.qihoo360.transfer/qikubackup/localwifi"
					+ System.getProperty("file.separator")
					+ "wpa_supplicant.conf");
			if (fileWifi.exists()) {
				Log.i("AppDataController", "path="
						+ "/data/data/com.qihoo360.transfer/qikubackup/localwifi");
				Log.i("AppDataController", "fileWifi=" + fileWifi.getAbsolutePath());
				DeviceCheck.copyFile(fileWifi.getAbsolutePath(),
						fileDes.getAbsolutePath());
				file = fileDes;
			}
		}
		return file;
	}

	/**
	 * Backs up one app through ApsManager, looked up by reflection. Returns the .tar path from
	 * getBackupFile, or null on an exception, an error status, or a missing or empty archive. The
	 * app is force-stopped first, so it is not running while its data is archived.
	 */
	public static String backupAppToSdcard(Context context, String packageName) {
		try {

			forceStopPackage(context, packageName);
			Class<?> apsManagerClz = Class
					.forName("com.dalrira.android.content.aps.ApsManager");
			if (null == apsManagerClz) {
				Log.e("AppDataController",
						"copyFromData2Sdcard ApsManager is null");
				return null;
			}
			Method getDefaultMethod = apsManagerClz.getMethod("getDefault",
					new Class[] {});
			Class<?> iapsManagerClz = Class
					.forName("com.dalrira.android.content.aps.IApsManager");
			Method backupServiceCtrlMethod = iapsManagerClz.getMethod(
					"backupServiceCtrl", new Class[] { String.class,
							String.class });
			Object instance = apsManagerClz.newInstance();
			Object iapsInstance = getDefaultMethod.invoke(instance,
					new Object[] {});
			// The status is set to start before the service is launched. This way the polling
			// below cannot see a finish or error left by an earlier run.
			backupServiceCtrlMethod.invoke(iapsInstance, new Object[] {
					"qiku.backup.status", "start" });
			String startCmd = "qiku_backup:1,0,3," + packageName;
			backupServiceCtrlMethod.invoke(iapsInstance, new Object[] {
					"ctl.start", startCmd });

			// 轮询备份服务状态，直到完成或出错
			do {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Checked every 500 ms. The loop has no time limit and ends only on error, finish
				// or an exception.
				if (DeviceCheck.getSystemProperty("qiku.backup.status", "").equals("error")) {
					Log.e("AppDataController",
							"copyFromData2Sdcard read file error");
					return null;
				}

			} while (!DeviceCheck.getSystemProperty("qiku.backup.status", "").equals("finish"));
		} catch (Exception e) {
			Log.e("AppDataController", "copyFromData2Sdcard Exception:", e);
			e.printStackTrace();
			return null;
		}
		String retPath = null;
		File file = getBackupFile(packageName);
		if ((file != null) && (file.exists()) && (file.length() > 0)) {
			retPath = file.getAbsolutePath();
		} else {
			Log.e("AppDataController",
					"copyFromData2Sdcard file error: File is null ?"
							+ (file == null));
		}

		return retPath;
	}	

	/**
	 * Root-shell form of the same backup. Returns null without running any command when the name
	 * fails isSafePackageName.
	 */
	public static String backupAppRoot(String packageName) {
		if (!isSafePackageName(packageName)) {
			return null;
		}
		prepareBackupScript();
		forceStopAppWithRoot(packageName);

		String scriptFile = TransferApplication.getInstance().getFilesDir()
				.getAbsolutePath()
				+ "/qiku_backup.sh";

		String cmd = scriptFile + " 1,0,3," + packageName;
		String returnValue = RootShell.runSuCommand(cmd);
		Log.e("copyFromData2SdcardRoot", "[CMD_Result]" + returnValue);

		String retPath = null;
		TransferApplication.getInstance();
		File file = getBackupFile(packageName);
		if ((file != null) && (file.exists()) && (file.length() > 0)) {
			retPath = file.getAbsolutePath();
		} else {
			Log.e("AppDataController",
					"copyFromData2Sdcard file error: File is null ?"
							+ (file == null));
		}
		return retPath;
	}

	/**
	 * Creates qikubackup, and its data folder only when qikubackup is newly made. Copies busybox2
	 * and the script from assets and marks both executable. dos2unix then gives the script Unix
	 * line endings before the shell runs it. Every root script path calls this first.
	 */
	private static void prepareBackupScript() {
		File file = new File("/data/data/com.qihoo360.transfer/qikubackup");
		if (!file.exists()) {
			if (file.mkdir()) {
				new File("/data/data/com.qihoo360.transfer/qikubackup/data").mkdir();
			}
		}
		RootShell.copyAssetToFiles(TransferApplication.getInstance(), "busybox2");
		RootShell.copyAssetToFiles(TransferApplication.getInstance(), "qiku_backup.sh");
		String busyboxFile = TransferApplication.getInstance().getFilesDir()
				.getAbsolutePath()
				+ "/busybox2";
		String scriptFile = TransferApplication.getInstance().getFilesDir()
				.getAbsolutePath()
				+ "/qiku_backup.sh";
		RootShell.runSuCommand("chmod 777 " + busyboxFile);
		RootShell.runSuCommand("chmod 777 " + scriptFile);

		String cmd = busyboxFile + " dos2unix " + scriptFile;
		RootShell.runSuCommand(cmd);
	}

	private static boolean restoreAppViaAps(Context ctx, String packageName) {
		try {

			forceStopPackage(ctx, packageName);
			Class<?> apsManagerClz = Class
					.forName("com.dalrira.android.content.aps.ApsManager");
			if (null == apsManagerClz) {
				Log.e("AppDataController",
						"copyFromSdcard2Data apsManagerClass == null");
				return false;
			}
			Method getDefaultMethod = apsManagerClz.getMethod("getDefault",
					new Class[] {});
			Class<?> iapsManagerClz = Class
					.forName("com.dalrira.android.content.aps.IApsManager");
			Method backupServiceCtrlMethod = iapsManagerClz.getMethod(
					"backupServiceCtrl", new Class[] { String.class,
							String.class });
			Object instance = apsManagerClz.newInstance();
			Object iapsInstance = getDefaultMethod.invoke(instance,
					new Object[] {});
			backupServiceCtrlMethod.invoke(iapsInstance, new Object[] {
					"qiku.backup.status", "start" });
			// Same sequence as the backup, and the status is reset to start for the same reason.
			String startCmd = "qiku_backup:1,1,3," + packageName;
			backupServiceCtrlMethod.invoke(iapsInstance, new Object[] {
					"ctl.start", startCmd });

			// 轮询恢复服务状态，直到完成或出错
			do {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (DeviceCheck.getSystemProperty("qiku.backup.status", "").equals("error")) {
					Log.e("AppDataController", "copyFromSdcard2Data error");
					return false;
				}

			} while (!DeviceCheck.getSystemProperty("qiku.backup.status", "").equals("finish"));
		} catch (Exception e) {
			Log.e("AppDataController", "copyFromSdcard2Data Exception", e);
			return false;
		}

		return true;
	}

	private static void forceStopPackage(Context ctx, String pkgName) {
		try {
			ActivityManager am = (ActivityManager) ctx
					.getSystemService(Context.ACTIVITY_SERVICE);
			Class<?> amClz = Class.forName("android.app.ActivityManager");
			Method forceStopPackageMethod = amClz.getMethod("forceStopPackage",
					new Class[] { String.class });
			forceStopPackageMethod.invoke(am, new Object[] { pkgName });

		} catch (Exception e) {
			Log.e("AppDataController", "stopWeixinProcess()", e);
			e.printStackTrace();
		}
	}

	/**
	 * Restores through ApsManager when supported, otherwise through the root script, otherwise
	 * returns false. The root branch returns true whenever the name is valid, whatever the script
	 * prints.
	 */
	public static boolean restoreAppDataFromSdcard(String packageName) {
		boolean retRet = true;
		if (DeviceCheck.isApsSupported()) {
			retRet = restoreAppViaAps(TransferApplication.getInstance(), packageName);
		} else if (DeviceCheck.isRooted()) {
			if (!isSafePackageName(packageName)) {
				return false;
			}
			prepareBackupScript();
			forceStopAppWithRoot(packageName);

			String scriptFile = TransferApplication.getInstance().getFilesDir()
					.getAbsolutePath()
					+ "/qiku_backup.sh";

			String cmd = scriptFile + " 1,1,3," + packageName;
			String returnValue = RootShell.runSuCommand(cmd);
			Log.e("copyFromSdcard2DataRoot", "[CMD_Result]" + returnValue);
		} else {
			retRet = false;
		}
		return retRet;
	}

	/**
	 * For example, "com.example.app" maps to qikubackup/data/com.example.app.tar. Returns null if
	 * that file does not exist.
	 */
	private static File getBackupFile(String pkgName) {
		String separator = System.getProperty("file.separator");
		File tar = new File("/data/data/com.qihoo360.transfer/qikubackup/data"
				+ separator + pkgName + ".tar");
		if (tar.exists()) {
			return tar;
		}
		return null;
	}

	private static void forceStopAppWithRoot(String pkgName) {
		String cmd_stop = "am force-stop " + pkgName;
		String returnValue = RootShell.runSuCommand(cmd_stop);
		Log.e("stopProcessWithRoot", "[CMD_Result]" + returnValue);
	}

	// 包名会拼入 root shell 命令，只允许合法包名字符
	private static boolean isSafePackageName(String packageName) {
		// Null and empty names fail. "com.foo_bar.app" passes, while "a b" and "a;b" do not.
		return packageName != null && packageName.matches("[A-Za-z0-9_.]+");
	}
}
