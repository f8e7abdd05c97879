/*
 * Builds AppInfo records for installed apps from PackageManager data. getAppList scans every
 * installed package and keeps user-installed ones other than this application. getAppInfo looks up
 * a single package by name and also fills the version fields. Both read the label, icon and APK
 * source path, and take the size from the APK file on disk.
 */
package com.qihoo360.feichuan.business.media;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.qihoo360.feichuan.business.media.model.AppInfo;
import com.qihoo360.transfer.TransferApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppAccessor {
	/**
	 * Returns one entry per installed package that lacks FLAG_SYSTEM, does not share the
	 * android.uid.system user id, and is not the running TransferApplication's own package. The
	 * order follows getInstalledPackages, and the version fields stay unset here.
	 */
	public static ArrayList<AppInfo> getAppList(Context context) {
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> packagesInfos = pm.getInstalledPackages(0);

		ArrayList<AppInfo> lstappinfo = new ArrayList<AppInfo>();
		for (PackageInfo p : packagesInfos) {
			int flags = p.applicationInfo.flags;
			// skip system apps
			if ((flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
				continue;
			}
			// skip apps sharing the system uid
			if (TextUtils.equals(p.sharedUserId, "android.uid.system")) {
				continue;
			}
			AppInfo info = new AppInfo();
			info.fileDisplayName = p.applicationInfo.loadLabel(pm).toString();
			info.fileName = p.applicationInfo.packageName;
			info.pkgName = p.applicationInfo.packageName;
			info.pkgName = p.packageName;
			// The app's own package is logged and left out of the list.
			if (TextUtils.equals(info.pkgName, TransferApplication.getInstance()
					.getPackageName())) {

				Log.e("ADSV", p.applicationInfo.sourceDir);
				continue;
			}
			info.appIcon = p.applicationInfo.loadIcon(pm);
			// File.length() gives 0 for a path that does not exist, so a vanished APK yields size
			// 0 rather than an error.
			try {
				File apkFile = new File(p.applicationInfo.sourceDir);
				info.filePath = p.applicationInfo.sourceDir;
				info.fileSize = apkFile.length();
			} catch (Exception e) {

				Log.e("getAppList",e.getLocalizedMessage());
			}
			lstappinfo.add(info);
		}
		return lstappinfo;
	}

	/**
	 * Returns null when the package is not installed (NameNotFoundException) or when reading the
	 * APK file throws. Otherwise it returns an AppInfo filled from both ApplicationInfo and
	 * PackageInfo, with versionCode and versionName.
	 */
	public static AppInfo getAppInfo(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		ApplicationInfo ai;
		try {
			ai = pm.getApplicationInfo(packageName, 0);
			PackageInfo p = pm.getPackageInfo(packageName, 0);
			AppInfo info = new AppInfo();
			info.fileDisplayName = ai.loadLabel(pm).toString();
			info.fileName = ai.packageName;
			info.pkgName = ai.packageName;
			info.appIcon = ai.loadIcon(pm);
			info.versionCode = p.versionCode;
			info.versionName = p.versionName;
			try {
				File apkFile = new File(ai.sourceDir);
				info.filePath = ai.sourceDir;
				info.fileSize = apkFile.length();
				return info;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
}
