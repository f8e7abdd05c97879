/*
 * Keeps a saved map from package names to labels for apps still to be downloaded, and asks a
 * remote soft-info service about them. The map lives in needDownMap and is loaded from and saved
 * to needdown.dat in the app files directory as a JSON object. Clearing it also deletes that file.
 * getPendingDownloads turns the map into AppDownloadInfo entries; when BackupHelper.isUi360()
 * holds, it drops packages that are both preset in the system image and installed.
 * getNextPackageParams slices the remaining names into '|'-joined batches and tracks its progress
 * in listOffset. Requests run on a new thread through PkgInfoLoader, and results return through a
 * ResultHandler to the caller's ResultCallback.
 */
package com.qihoo360.transfer.download.net;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.dot.DotUtils;
import com.qihoo360.transfer.util.BackupHelper;
import com.qihoo360.transfer.util.FileUtils2;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public final class NeedDownManager {

	/**
	 * Index into the getPendingDownloads list where the next getNextPackageParams batch starts; it
	 * keeps its value across calls until resetListOffset sets it back to 0.
	 */
	static int listOffset = 0;

	/**
	 * The request URL is prefix + '|'-joined package names + suffix; the suffix picks the returned
	 * fields, using %7C, the URL encoding of '|', as their separator.
	 */
	private static String softInfoUrlPrefix = "http://openbox.appstore.example/index/getSoftInfoByPnamesAccordingToFields?pnames=";
	private static String softInfoUrlSuffix = "&fields=soft_name%7Cpname%7Clogo_url%7Cversion_name%7Cversion_code%7Cdownload_urls%7Capk_sizes%7Capk_md5s&from=transferapp";
	private static String softInfoTestUrl = "http://openbox.appstore.example/index/getSoftInfoByPnamesAccordingToFields?pnames=com.qihoo360.transfer|com.talrobex.benchmark&fields=soft_name%7Cpname%7Clogo_url%7Cversion_name%7Cversion_code%7Cdownload_urls%7Capk_sizes&from=transferapp";

	//app包名列表
	private static String preinstalledPackageList = "com.hexun.forex|com.samsung.festival.chinadefault.theme13840795.mms|com.samsung.festival.chinadefault.theme51207914.wallpaper|com.samsung.festival.chinadefault.theme13840795.wallpaper|com.samsung.festival.chinadefault.theme57841614.inputmethod_cn|com.samsung.festival.chinadefault.theme1314015.mms|com.samsung.festival.chinadefault.theme29510374.mms|com.samsung.festival.chinadefault.theme51207914.contacts|com.samsung.festival.chinadefault.theme2581871.mms|com.sec.enterprise.knox.express|com.sec.enterprise.knox.cloudmdm.smdms.agent.myknox|com.whatsapp|com.samsung.festival.chinadefault.theme51207914.inputmethod_cn|com.samsung.festival.chinadefault.theme51207914.mms|com.tencent.androidqqmail|com.mt.mtxx.mtxx|com.samsung.festival.chinadefault.theme29510374.inputmethod_cn|com.samsung.festival.chinadefault.theme13840795.inputmethod_cn|com.sec.android.app.voicenote|com.samsung.festival.chinadefault.theme4944957.mms|com.samsung.festival.chinadefault.theme6300983.contacts|com.samsung.festival.chinadefault.theme7260690.mms|com.samsung.festival.chinadefault.theme34382874.mms|com.samsung.festival.chinadefault.theme4944957.inputmethod_cn|com.tencent.mm|com.sec.android.app.camera.shootingmode.animatedgif|com.samsung.festival.chinadefault.theme13840795.contacts|com.sdu.didi.psnger|com.xunlei.downloadprovider|com.sec.android.app.camera.shootingmode.shotandmore|com.pingan.paces.ccms|roe.since2006|com.qihoo.expressbrowser|com.samsung.festival.chinadefault.theme22841066.inputmethod_cn|com.samsung.festival.chinadefault.theme40032995.inputmethod_cn|com.tencent.qqpim|com.samsung.festival.chinadefault.theme34382874.contacts|com.samsung.android.app.memo|com.samsung.festival.chinadefault.theme57841614.contacts|com.tencent.clover|com.samsung.multidevicecloud|com.samsung.festival.chinadefault.theme22841066.wallpaper|com.samsung.festival.chinadefault.theme40032995.mms|com.tencent.wifimanager|com.samsung.festival.chinadefault.theme22841066.mms|com.samsung.festival.chinadefault.theme4944957.wallpaper|com.qihoo.cleandroid_cn|com.samsung.festival.chinadefault.theme31713777.mms|com.tencent.qqpimsecure|com.tencent.qqlive|com.qihoo360.mobilesafe|com.DFZBSQ|com.samsung.festival.chinadefault.theme1314015.wallpaper|com.samsung.festival.chinadefault.theme4018554.wallpaper|com.samsung.festival.chinadefault.theme31713777.inputmethod_cn|com.samsung.festival.chinadefault.theme12747841.wallpaper|com.samsung.festival.chinadefault.theme12747841.mms|com.qqgame.happymj|com.samsung.festival.chinadefault.theme57841614.wallpaper|com.samsung.festival.chinadefault.theme34382874.inputmethod_cn|com.ss.android.article.news|com.UCMobile|com.samsung.festival.chinadefault.theme2681785.contacts|com.vikaa.mycontact|com.tencent.mobileqq|com.pingan.pabank.activity|com.samsung.festival.chinadefault.theme4018554.inputmethod_cn|com.samsung.festival.chinadefault.theme6300983.inputmethod_cn|com.samsung.festival.chinadefault.theme6300983.wallpaper|com.kugou.android|com.ss.android.essay.joke|com.samsung.festival.chinadefault.theme57841614.mms|com.samsung.festival.chinadefault.theme7260690.wallpaper|com.snda.wifilocating|com.hancom.office.viewer|com.samsung.festival.chinadefault.theme22841066.contacts|com.immomo.momo|com.samsung.festival.chinadefault.theme7260690.contacts|com.sec.android.app.camera.shootingmode.dual|com.sec.android.app.camera.shootingmode.food|com.samsung.festival.chinadefault.theme40032995.wallpaper|com.samsung.festival.chinadefault.theme2581871.wallpaper|com.samsung.festival.chinadefault.theme4018554.mms|com.samsung.festival.chinadefault.theme29510374.wallpaper|com.samsung.festival.chinadefault.theme31713777.contacts|com.sec.android.app.camera.shootingmode.beauty|com.samsung.festival.chinadefault.theme6300983.mms|com.kingroot.kinguser|com.sec.android.app.popupcalculator|com.qihoo.appstore|com.samsung.festival.chinadefault.theme1314015.inputmethod_cn|com.sec.android.app.camera.shootingmode.rearcamselfie|com.tencent.news|com.kingroot.master|com.sec.android.app.camera.shootingmode.panorama3d|com.adobe.flashplayer|com.sec.location.nsflp|com.sec.android.app.camera.shootingmode.soundshot|com.samsung.festival.chinadefault.theme2581871.inputmethod_cn|com.autonavi.minimap|com.samsung.festival.chinadefault.theme31713777.wallpaper|com.samsung.festival.chinadefault.theme4018554.contacts|com.sec.android.app.camera.shootingmode.sports|com.samsung.festival.chinadefault.theme40032995.contacts|com.iflytek.inputmethod|com.samsung.festival.chinadefault.theme2581871.contacts|com.samsung.festival.chinadefault.theme7260690.inputmethod_cn|com.samsung.festival.chinadefault.theme4944957.contacts|com.samsung.festival.chinadefault.theme12747841.contacts|com.samsung.festival.chinadefault.theme2681785.mms|com.talrobex.benchmark|net.letscorp.currencywidget.boc|com.samsung.festival.chinadefault.theme2681785.inputmethod_cn|com.samsung.festival.chinadefault.theme12747841.inputmethod_cn|com.baidu.netdisk|com.onlyforfun.exchange|com.netease.mobimail|com.samsung.festival.chinadefault.theme29510374.contacts|com.tencent.android.qqplazasamsung|com.samsung.festival.chinadefault.theme1314015.contacts|com.samsung.festival.chinadefault.theme2681785.wallpaper|com.samsung.festival.chinadefault.theme34382874.wallpaper|net.letscorp.currencywidget.icbc|com.qihoo.permmgr";

	//需要在线下载的应用列表
	public static ArrayMap needDownMap = new ArrayMap();

	//write status data to files
	public static void saveNeedDownMap() {
		try {
			// An empty map writes nothing, so the file is left as it was; clearNeedDownMap is what
			// deletes it.
			if (needDownMap.size() > 0) {
				JSONObject jsonObject = new JSONObject();
				for (String o : (Set<String>) needDownMap.keySet()) {
					String label = (String) needDownMap.get(o);
					// Entries with a null or empty label are left out of the file, so they are
					// gone after the next loadNeedDownMap.
					if (!TextUtils.isEmpty(label)) {
						jsonObject.put(o, label);
					}
				}
				// This is the same path that loadNeedDownMap reads and clearNeedDownMap deletes;
				// java.io.File collapses the doubled slash into one separator.
				File file = new File(TransferApplication.getInstance().getFilesDir().getAbsolutePath() + "//needdown.dat");
				FileUtils2.writeJsonToFile(jsonObject.toString(), file);
			}
		} catch (Exception e) {
			// Any failure, file or JSON, is logged and swallowed, so callers cannot tell whether
			// the save happened.
			Log.e("CommonTag", "[save][Exception]" + e);
		}
	}

	public static void requestAllSoftInfo(ResultCallback callback) {
		// Sends no package names and command 0; the reply arrives later through callback.
		startRequest(null, 0, callback);
	}

	private static void startRequest(String packagename, int command, ResultCallback callback) {
		// The Handler is built here, so it binds to the calling thread's Looper. Callers must be
		// on a Looper thread such as the main thread, or construction throws, and the callback
		// runs on that thread.
		ResultHandler handler = new ResultHandler(callback);
		PkgInfoLoader rt = new PkgInfoLoader(packagename, handler, command);
		// Each call starts a new thread for PkgInfoLoader, so the caller never blocks on the
		// network.
		Thread m1 = new Thread(rt);
		m1.start();
	}

	public static void requestSoftInfo(List packagename, ResultCallback callback) {
		String params = "";
		// A null or empty list leaves params as '', which is still sent with command 10005.
		if (packagename != null && packagename.size() > 0) {
			StringBuffer bf = new StringBuffer();
			// Joins names with '|' and no trailing separator: [a, b, c] gives 'a|b|c', and a
			// single name [a] skips the loop and gives 'a'.
			for (int i = 0; i < packagename.size() - 1; i++) {
				bf.append((String) packagename.get(i)).append("|");
			}
			bf.append((String) packagename.get(packagename.size() - 1));
			params = bf.toString();

			AppDownloadInfo info = new AppDownloadInfo();
			info.pkgName = (String) packagename.get(packagename.size() - 1);
		}
		startRequest(params, 10005, callback);
	}

	public static boolean removeNeedDown(String pkg) {
		boolean result = false;
		if (!TextUtils.isEmpty(pkg)) {
			if (needDownMap != null && needDownMap.size() > 0) {
				// Returns true only when pkg was present; the map is then saved to disk at once.
				// An empty pkg or an empty map returns false.
				if (needDownMap.containsKey(pkg)) {
					needDownMap.remove(pkg);
					saveNeedDownMap();
					result = true;
				}
			}
		}
		return result;
	}

	public static List getPendingDownloads() {
		List result = new ArrayList();
		if (needDownMap != null && needDownMap.size() > 0) {
			// Installed preset packages; this is empty on a non-360 UI system and null with no
			// PackageManager, and in both cases every entry is kept.
			List localAppList = getLocalAppList();
			for (Iterator iterator = needDownMap.keySet().iterator(); iterator.hasNext();) {
				AppDownloadInfo info = new AppDownloadInfo();
				info.pkgName = (String) iterator.next();
				info.label = (String) needDownMap.get(info.pkgName);
				// Entries with an empty package name are skipped without a report.
				if (!TextUtils.isEmpty(info.pkgName)) {
					if (localAppList != null && localAppList.size() > 0) {
						// An installed preset package is reported to DotUtils with code -2 and
						// left out of the result, but it stays in needDownMap.
						if (localAppList.contains(info.pkgName)) {
							Log.e("CommonTag", "[getListPackageName][localAppList][contain]" + info.pkgName);
							DotUtils.postEmptyDotInfo(info, -2);
						} else {
							result.add(info);
						}
					} else {
						result.add(info);
					}
				}
			}
		}
		return result;
	}

	static String fetchSoftInfo(String params) {
		String result = "";
		HttpURLConnection con = null;
		BufferedReader reader = null;
		try {
			Log.i("DOWNLOAD_COMMON", "[pkgName] :" + params);
			// params is placed into the query string as given, between the fixed prefix and
			// suffix: 'a|b' gives ...?pnames=a|b&fields=....
			URL url = new URL(new StringBuilder(String.valueOf(softInfoUrlPrefix)).append(params).append(softInfoUrlSuffix).toString());
			con = (HttpURLConnection) url.openConnection();
			con.setDoOutput(true);
			con.setDoInput(true);
			con.setRequestMethod("POST");
			con.setUseCaches(false);
			con.setInstanceFollowRedirects(true);
			con.setRequestProperty("Content-Type", "application/json");
			// The 10000 ms limit applies to the connect step.
			con.setConnectTimeout(10000);
			con.connect();
			// The POST has an empty body: the stream is opened and closed without any writes, so
			// the whole request lives in the URL.
			DataOutputStream dos = new DataOutputStream(con.getOutputStream());
			dos.flush();
			dos.close();
			// A non-200 status is logged and returns '', the same value a failure returns.
			if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
				reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
				String line;
				while ((line = reader.readLine()) != null) {
					// Lines are joined with no separator, so line breaks in the body are dropped.
					result = new StringBuilder(String.valueOf(result)).append(line).toString();
				}
				Log.i("DOWNLOAD_COMMON", "[result line is ]=" + result);
				reader.close();
			} else {
				Log.e("DOWNLOAD_COMMON", "[getResponseCode][!=200]");
			}
			con.disconnect();
			return result;
		} catch (UnknownHostException e) {
			// Any exception, an unknown host included, falls through to return ''; the finally
			// block closes the reader and disconnects in every case.
			Log.e("DOWNLOAD_COMMON", "[ERROR]UnknownHostException");
		} catch (Exception e) {
			Log.e("DOWNLOAD_COMMON", "[ERROR]" + e.toString());
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
			if (con != null) {
				con.disconnect();
			}
		}
		return "";
	}

	public static void loadNeedDownMap() {
		if (null == needDownMap) {
			Log.e("CommonTag", "[load][Map is null]");
			needDownMap = new ArrayMap();
		}
		BufferedReader bufferedReader = null;
		FileInputStream fileInputStream = null;
		// The map is emptied before reading, so a missing file or bad JSON leaves it empty rather
		// than stale; those exceptions are ignored.
		needDownMap.clear();
		try {
			String path = TransferApplication.getInstance().getFilesDir().getAbsolutePath();
			String fileName = "//needdown.dat";
			File JsonFile = new File(path + fileName);
			fileInputStream = new FileInputStream(JsonFile);
			BufferedInputStream bufferedInputStream = new BufferedInputStream(fileInputStream);
			bufferedReader = new BufferedReader(new InputStreamReader(bufferedInputStream));
			StringBuffer stringBuffer = new StringBuffer();
			while (bufferedReader.ready()) {
				// Reads one character at a time for as long as the reader reports data ready, then
				// trims the text before parsing.
				stringBuffer.append((char) bufferedReader.read());
			}
			String content_line = stringBuffer.toString();
			if (content_line != null) {
				content_line = content_line.trim();
			}
			// The file holds one JSON object mapping package name to label, in the form
			// saveNeedDownMap writes.
			JSONObject jsonObject = new JSONObject(content_line);
			Iterator iterator = jsonObject.keys();
			while (iterator.hasNext()) {
				String key = (String) iterator.next();
				String label = jsonObject.getString(key);
				needDownMap.put(key, label);
			}
		} catch (Exception e) {
		} finally {
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException e) {
				}
			}
			try {
				if (fileInputStream != null) {
					fileInputStream.close();
				}
			} catch (Exception e) {
			}
		}
		return;
	}

	private static String getLocalFilePkgName(String path) {
		try {
			PackageManager pm = TransferApplication.cachedPackageManager();
			// Reads the archive at path without installing it; returns null when the file is not a
			// readable package or when any exception occurs.
			PackageInfo info = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
			if (info != null) {
				return info.packageName;
			}
		} catch (Exception e) {
			Log.e("Commom", "[getLocalFilePkgName][Exception]" + e);
		}
		return null;
	}

	public static void clearNeedDownMap() {
		// Clears memory and deletes the saved file, so a later loadNeedDownMap finds nothing.
		if (needDownMap != null) {
			needDownMap.clear();
		}
		//delete file
		File file = new File(TransferApplication.getInstance().getFilesDir().getAbsolutePath() + "//needdown.dat");
		if (file.exists()) {
			file.delete();
		}
	}

	static void resetListOffset() {
		// Call this before a new series of getNextPackageParams calls so batching starts again at
		// the first pending package.
		listOffset = 0;
	}

	//joins the next batch of pending package names, starting at listOffset, with "|"
	static String getNextPackageParams() {
		// The pending list is rebuilt on every call, so stored offsets only line up if the list
		// has not changed between batches.
		List list = getPendingDownloads();
		// Once listOffset reaches the list size, '' is returned, which marks the end of the
		// batches.
		if (list != null && list.size() > listOffset) {
			StringBuffer bf = new StringBuffer();
			for (int index = listOffset; index < list.size(); index++) {
				if (bf.length() > 0) {
					bf.append("|");
				}
				bf.append(((AppDownloadInfo) list.get(index)).pkgName);
				// A batch stops once it reaches 3600 characters, so the last name can push it past
				// that. With three 2000-char names from offset 0, the length after the second name
				// is 4001, listOffset becomes 2 and 'n1|n2' is returned. The next call returns
				// 'n3' and sets listOffset to 3, and the call after that returns ''.
				if (bf.length() >= 3600) {
					listOffset = index + 1;
					break;
				}
			}
			// A batch under the limit used up the rest of the list.
			if (bf.length() < 3600) {
				listOffset = list.size();
			}
			return bf.toString();
		}
		return "";
	}

	private static List getLocalAppList() {
		// Without the 360 UI check passing, no preset filtering happens; the empty list keeps
		// every pending entry.
		if (!BackupHelper.isUi360()) {
			return new ArrayList();
		}
		List localAppList = new ArrayList();
		List localPreinstallNames = getSystemPresetPkgNames();
		PackageManager pm = TransferApplication.cachedPackageManager();
		if (pm == null) {
			// A null result also means no filtering in getPendingDownloads.
			return null;
		}
		final List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_PERMISSIONS | PackageManager.GET_META_DATA | PackageManager.GET_SIGNATURES | PackageManager.GET_SERVICES);
		List<ApplicationInfo> list = pm.getInstalledApplications(PackageManager.GET_PERMISSIONS | PackageManager.GET_META_DATA | PackageManager.GET_SIGNATURES | PackageManager.GET_SERVICES);
		// Adds installed applications that getInstalledPackages left out by looking each one up by
		// name; lookups that throw are skipped.
		if (list != null && list.size() > 0) {
			if (packages != null && packages.size() > 0) {
				for (ApplicationInfo appInfo : list) {
					boolean mark = false;
					for (PackageInfo packageInfo : packages) {
						if (packageInfo.packageName.equals(appInfo.packageName)) {
							mark = true;
							break;
						}
					}
					if (!mark) {
						try {
							PackageInfo tmp = pm.getPackageInfo(appInfo.packageName, 0);
							packages.add(tmp);
						} catch (Exception e) {
						}
					}
				}
			}
		}

		// Keeps the installed package names that also appear in the system preset list. The nested
		// loops compare every preset name with every installed package.
		for (Object presetPkgName : localPreinstallNames) {
			for (PackageInfo systemPkg : packages) {
				try {
					if (!TextUtils.isEmpty(systemPkg.packageName)) {
						if ((presetPkgName).equals(systemPkg.packageName)) {
							localAppList.add(systemPkg.packageName);
							Log.e("Common", "[localAppList][add]" + systemPkg.packageName);
						}
					}
				} catch (Exception e) {
					Log.e("CommonTag", "[getLocalAppList][Exception]" + e);
				}
			}
		}
		return localAppList;
	}

	private static List getSystemPresetPkgNames() {
		List result = new ArrayList();
		// Scans customapp first and then presetapp, deduplicating names so a package in both
		// folders appears once; files that do not parse are skipped.
		File bootImage = new File("system" + File.separator + "customapp");
		if (bootImage.exists()) {
			File[] files = bootImage.listFiles();
			if (files != null && files.length > 0) {
				for (File file : files) {
					String pkgName = getLocalFilePkgName(file.getPath());
					if (!TextUtils.isEmpty(pkgName) && !result.contains(pkgName)) {
						result.add(pkgName);
						Log.e("Common", "[printPkgName] >>>>> >>>   " + pkgName);
					}
				}
			}
		}
		bootImage = new File("system" + File.separator + "presetapp");
		if (bootImage.exists()) {
			File[] files = bootImage.listFiles();
			if (files != null && files.length > 0) {
				for (File file : files) {
					String pkgName = getLocalFilePkgName(file.getPath());
					if (!TextUtils.isEmpty(pkgName) && !result.contains(pkgName)) {
						result.add(pkgName);
						Log.e("Common", "[printPkgName] >>>>> >>>   " + pkgName);
					}
				}
			}
		}
		return result;
	}

}
