/*
 * Answers per-package questions on an Android device: when each app was last used, whether it is
 * installed according to the package manager or a separate content provider, and its version code.
 * refresh() starts a worker that holds this object's monitor while it clears the usage map and
 * both package lists. The worker then refills them, usage stats first (API 21 and up only) and
 * installed packages second. The synchronized usage getters wait for that worker. The list getters
 * return the live lists, so a caller keeping one sees it emptied and then refilled.
 */
package com.os360.dotstub.appoperation;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.qihoo360.qikulog.Log;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Collects last-used times and installed package lists. refresh() fills them on a background
 * thread, so the list getters can return empty or partial data until that thread finishes.
 */
public class AppActiveStateHelper {

	private UsageStatsManager mUsageStatsManager;
	/**
	 * Package name to its latest last-used time in epoch milliseconds, filled by
	 * getUseageStateAppMap, which the refresh worker runs under this object's monitor.
	 */
	private HashMap<String, Long> appActiveMap;
	private List<String> installedAppList;
	private List<String> installedAppListWithoutSystem;
	private Context context;
	private PackageManager packageManager;
	private static final String TAG = "AppActiveStateHelper";
	private static final String PRIVACY_URI = "content://com.dalrira.android.privacyspace.provider/privateapp";

	private Calendar now;
	private long startTime;
	private long endTime;

	public AppActiveStateHelper(Context context) {
		this.context = context;
		appActiveMap = new HashMap<String, Long>();
		installedAppList = new CopyOnWriteArrayList<String>();
		installedAppListWithoutSystem = new CopyOnWriteArrayList<String>();

		// Usage stats exist only from API 21, so on older releases the manager stays null and the
		// usage query is never reached.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			mUsageStatsManager = (UsageStatsManager) context.getSystemService("usagestats");
		}
		packageManager = context.getPackageManager();

		// The query window starts here, from one year before construction up to construction
		// time. getUseageStateAppMap() moves it forward on each refresh().
		now = Calendar.getInstance();
		endTime = now.getTimeInMillis();
		now.add(Calendar.YEAR ,-1);
		startTime = now.getTimeInMillis();
	}

	/**
	 * 通过应用包名来查询应用上次最近使用时间
	 *
	 * @param pkgName
	 *            应用包名
	 * @return 返回-1表示应用未启过
	 */
	public synchronized long getAppUseageLastTime(String pkgName) {
		// Returns -1 for a null or empty name and for any package with no usage entry, which
		// includes every package until a refresh worker has filled the map.
		if ((pkgName == null) || (pkgName.length() == 0)
				|| (this.appActiveMap == null)
				|| (!this.appActiveMap.containsKey(pkgName)))
			return -1L;
		return this.appActiveMap.get(pkgName).longValue();
	}

	public synchronized boolean isAppUsedOnce(String pkgName) {
		if (this.appActiveMap == null)
			return false;
		return this.appActiveMap.containsKey(pkgName);
	}

	/**
	 * Returns at once; the try covers only creating and starting the thread, so an exception
	 * thrown inside the worker is not logged here.
	 */
	public void refresh() {
		try {
			new Thread() {
				public void run() {
					// One worker at a time clears the lists and refills them, so a second
					// refresh cannot add the packages twice.
					synchronized (AppActiveStateHelper.this) {
						installedAppList.clear();
						appActiveMap.clear();
						installedAppListWithoutSystem.clear();
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
							getUseageStateAppMap();
						}

						// Runs after the usage query, so if that query throws, the worker ends and
						// the package lists stay empty.
						getInstallAppList();
					}
				}
			}.start();
		} catch (Throwable t) {
			Log.e(TAG, "[refresh][Exception]" + t);
		}
	}

	final void getUseageStateAppMap() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Recomputes the window on each call: the end is now and the start is the same moment
			// one calendar year earlier.
			now = Calendar.getInstance();
			endTime = now.getTimeInMillis();
			now.add(Calendar.YEAR ,-1);
			startTime = now.getTimeInMillis();
			// INTERVAL_BEST lets the system pick the bucket size. A package can appear in several
			// buckets, and the map keeps the latest last-used time among them.
			List<UsageStats> stats = mUsageStatsManager.queryUsageStats(
					UsageStatsManager.INTERVAL_BEST, this.startTime,
					this.endTime);

			if ((stats != null) && (!stats.isEmpty())) {
				Iterator it = stats.iterator();
				while (it.hasNext()) {
					UsageStats usage = (UsageStats) it.next();
					Long prev = appActiveMap.get(usage.getPackageName());
					if (prev == null || usage.getLastTimeUsed() > prev) {
						appActiveMap.put(usage.getPackageName(),usage.getLastTimeUsed());
					}
				}
			}
		}
	}

	public boolean isInstalled(String pkgName) {
		boolean installed = false;
		if (TextUtils.isEmpty(pkgName)) {
			return installed;
		}
		return isAppInstalled(pkgName);
	}

	/**
	 * 检测App是否已经安装
	 *
	 * @param pkgName
	 * @return true-安装 false-未安装
	 */
	public boolean isAppInstalled(String pkgName) {
		PackageInfo info = null;
		// getPackageInfo throws for an unknown package; the exception is swallowed, so info stays
		// null and the provider is asked instead.
		try {
			info = this.packageManager.getPackageInfo(pkgName, 0);
		} catch (Exception e) {
		}
		if (info == null) {
			if (isPrivAppInstalled(context, pkgName))
				return true;
			return false;
		}
		return true;
	}

	/**
	 * True only when the provider returns a cursor with at least one row whose packagename equals
	 * pkgName; a null cursor or any exception gives false. The isClosed checks let the cursor
	 * close in the try or in finally without closing twice.
	 */
	public boolean isPrivAppInstalled(Context context, String pkgName) {
		boolean isExist = false;
		Cursor mCursor = null;
		ContentResolver resolver = context.getContentResolver();
		String where = "packagename=?";
		String[] whereVal = { pkgName };

		String[] projection = { "packagename" };
		try {
			mCursor = resolver.query(
					Uri.parse("content://com.dalrira.android.privacyspace.provider/privateapp"),
					projection, where, whereVal, null);

			if (mCursor != null && mCursor.getCount() > 0) {
				isExist = true;
			}
			if (mCursor != null && !mCursor.isClosed()) {
				mCursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null && !mCursor.isClosed()) {
				mCursor.close();
			}
		}
		return isExist;
	}

	/**
	 * 获取版本号
	 *
	 * @param pkgName
	 *            包名
	 * @return 版本号
	 */
	public int getAppVersionCode(String pkgName) {
		PackageInfo info = null;
		try {
			info = this.packageManager.getPackageInfo(pkgName, 0);
		} catch (Exception e) {
		}
		// Unlike isAppInstalled, this does not ask the provider, so a package known only there
		// reports -1.
		if (info == null) {
			return -1;
		}
		return info.versionCode;
	}

	/**
	 * 获取已安装应用
	 */
	final void getInstallAppList() {
		try {
			List<PackageInfo> packageInfos = packageManager
					.getInstalledPackages(0);
			int count = packageInfos.size();

			for (int i = 0; i < count; i++) {
				PackageInfo packageInfo = packageInfos.get(i);
				if (packageInfo.packageName == null) {
					continue;
				}

				this.installedAppList.add(packageInfo.packageName);

				// Bit value 1 is ApplicationInfo.FLAG_SYSTEM; system packages go only into
				// installedAppList, all others into both lists.
				if ((packageInfo.applicationInfo.flags & 1) != 0) {
					continue;
				}
				this.installedAppListWithoutSystem.add(packageInfo.packageName);
			}
		} catch (Exception e) {
			Log.e(TAG, "[getInstallAppList][Exception]" + e);
		}
	}

	/**
	 * Returns the field itself, so its contents change whenever a later refresh clears and refills
	 * it.
	 */
	public List<String> getInstallAppListWithoutSystemApp() {
		return this.installedAppListWithoutSystem;
	}

	/**
	 * 获取所有应用包名
	 *
	 * @return 获取到的包名列表
	 */
	public List<String> getInstalledAllAppList() {
		return installedAppList;
	}

}
