/*
 * Fills ReceiveSoftActivity's receiveSoftList when the software list request returns. First, every
 * stored download task of source type "1,6" becomes a SoftItem whose state comes from its
 * downloaded byte count and, for a complete file, from whether the app is installed. Then the
 * status string picks the rest: "0" merges the server list with a local package catalogue, adds
 * rows, builds new download tasks and may start downloads; "2" adds plain rows and clears
 * headerShown; any other status adds nothing. Last, performCount decides whether contentLayout
 * shows, and the list and bottom text are refreshed.
 */
package com.qihoo360.transfer.ui.activity;

import android.text.TextUtils;

import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.dot.DotUtils;
import com.qihoo360.transfer.download.net.AppDownloadInfo;
import com.qihoo360.transfer.download.net.NeedDownManager;
import com.qihoo360.transfer.download.net.NetworkHelper;
import com.qihoo360.transfer.download.net.ResultCallback;
import com.qihoo360.transfer.ui.view.SoftItem;
import com.qihoo360.transfer.util.AppUtils;
import com.qihoo360.transfer.util.DownloadTaskDb;
import com.qihoo360.transfer.util.DownloadTaskInfo;
import com.qihoo360.transfer.util.FileUtils2;
import com.qihoo360.transfer.util.QkAppUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class AppListCallback implements ResultCallback {
	final ReceiveSoftActivity activity;

	AppListCallback(ReceiveSoftActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResult(String s, List l1) {
		// Set at once so NetworkStateListener does not request the full list again while this
		// result is handled. Status "2" clears it at the end.
		activity.headerShown = true;
		int performCount = 0;
		DownloadTaskDb downloadtaskdb;
		List<DownloadTaskInfo> arraylist;
		DecimalFormat decimalformat;
		// Gives megabytes with at most one decimal. For example, 5347737 bytes / 1024 / 1024 ≈
		// 5.1, so sizeText becomes "5.1MB".
		decimalformat = new DecimalFormat("#.#");
		downloadtaskdb = DownloadTaskDb.getInstance(activity);
		// Matches the two source types the "0" branch stores when it creates tasks, so tasks from
		// earlier results are shown again here.
		arraylist = (List<DownloadTaskInfo>) downloadtaskdb.getTasksBySourceType("1,6");
		for (DownloadTaskInfo info : arraylist) {
			SoftItem softitem = new SoftItem();
			softitem.sizeText = (new StringBuilder(String.valueOf(decimalformat
					.format((float) info.getFileSize() / 1024F / 1024F))))
					.append("MB").toString();
			softitem.message = "";
			softitem.name = info.getShowName() == null ? ""
					: info.getShowName();
			softitem.iconUrl = info.getIconUrl();
			softitem.packageName = info.getOtherName();
			softitem.url = info.getUrl();
			softitem.fileVersion = info.getFileVersion();
			softitem.downloadSize = info.getDownloadSize();
			softitem.fileSize = info.getFileSize();
			softitem.extraData1 = info.getExtraData1();
			softitem.extraData2 = info.getExtraData2();
			softitem.enabled = true;
			softitem.state = info.getDownloadState();
			String filePath = info.getLocalPath();
			// A partial download has some bytes, fewer than the full size, and a state other than
			// 5 or 1. Such a row becomes state 6 and gets its file path. For example, 2 MB of 10
			// MB in state 0 turns into 6.
			if (softitem.downloadSize > 0L && softitem.state != 5
					&& softitem.downloadSize < softitem.fileSize && softitem.state != 1) {
				softitem.state = 6;
				softitem.filePath = (new StringBuilder(String.valueOf(filePath)))
						.append(File.separator).append(info.getFileName())
						.toString();
			}
			// The file counts as complete when the downloaded size equals the file size, or when
			// the state is already 5. markDownloaded runs before the state is forced to 5.
			if (softitem.downloadSize > 0L && softitem.downloadSize == softitem.fileSize
					|| softitem.state == 5) {
				softitem.installable = true;
				softitem.downloading = false;
				softitem.filePath = (new StringBuilder(String.valueOf(filePath)))
						.append(File.separator).append(info.getFileName())
						.toString();
				activity.receiveSoftList.markDownloaded(softitem);
				softitem.state = 5;
				if (!TextUtils.isEmpty(softitem.packageName)
						&& !TextUtils.isEmpty(softitem.fileVersion)) {
					// If fileVersion is not a number, versionCode stays 0; the parse failure is
					// only logged.
					int versionCode = 0;
					try {
						versionCode = Integer.parseInt(softitem.fileVersion);
					} catch (Exception ex) {
						Log.e("ReceiveSoftActivity",
								(new StringBuilder("[webAppVersion][parseInt][Exception]"))
										.append(ex).toString());
					}
					boolean isInstalled;
					// When loadingDone is set, the activity's isInstall decides. Otherwise
					// AppUtils.isAppInstalled is asked directly.
					if (activity.loadingDone) {
						Log.e("ReceiveSoftActivity",
								(new StringBuilder("[isInstall][isCanUsed]"))
										.append(activity.loadingDone)
										.toString());
						isInstalled = activity.isInstall(
								softitem.packageName, versionCode);
					} else {
						isInstalled = AppUtils
								.isAppInstalled(
										softitem.packageName,
										versionCode);
					}
					// An installed app gets state 103 and is not installable. An app not yet
					// installed keeps state 5, gets the resource message and stays installable.
					softitem.state = isInstalled ? 103 : softitem.state;
					if (!isInstalled)
						softitem.message = activity
								.getString(2131427876);
					softitem.installable = !isInstalled;
					softitem.downloading = false;
				}
			}
			// State 5 with nothing downloaded is reset to 0. For example, state 5 with
			// downloadSize 0 becomes 0 again.
			if (softitem.state == 5 && softitem.downloadSize == 0L)
				softitem.state = 0;
			// Without a URL the row shows a resource string as its size and is neither installable
			// nor downloading. This overrides the settings made above.
			if (TextUtils.isEmpty(softitem.url)) {
				softitem.sizeText = activity
						.getString(2131427886);
				softitem.message = "";
				softitem.installable = false;
				softitem.downloading = false;
			}
			// Prefixes whole downloaded megabytes using integer division. For example, 3670016
			// bytes (3.5 MB) with "10MB" gives "3/10MB".
			if (softitem.downloadSize > 0L)
				softitem
						.sizeText = (new StringBuilder(String
						.valueOf(softitem.downloadSize / 1024L / 1024L)))
						.append("/").append(softitem.sizeText).toString();
			activity.receiveSoftList.addItem(softitem);
			// Stored tasks count too, so a non-empty task table hides contentLayout even when the
			// server returns nothing.
			performCount++;
		}

		if (TextUtils.isEmpty(s)) {
			// no status: nothing more to add
		} else if ("0".equals(s)) {
			// A null list returns here and skips the contentLayout update and both refreshes at
			// the end, even though rows from the table were already added.
			if (l1 == null) {
				return;
			}
			String qkPkgs = "";
			// The catalogue is read from the app's files directory when that file exists.
			// Otherwise the bundled asset of the same name is used.
			if (QkAppUtils
					.fileExists("/data/data/com.qihoo360.transfer/files/qiku_all_app.xml")) {
				qkPkgs = FileUtils2
						.readFileText(new File(
								"/data/data/com.qihoo360.transfer/files/qiku_all_app.xml"));
				Log.e("ReceiveSoftActivity",
						(new StringBuilder(
								"[jSonData_QK]   isDataFileExist  "))
								.append(qkPkgs).toString());
			} else {
				qkPkgs = FileUtils2.readAssetText(TransferApplication
						.getInstance(), "qiku_all_app.xml");
				Log.e("ReceiveSoftActivity",
						(new StringBuilder(
								"[jSonData_QK]  read assets file "))
								.append(qkPkgs).toString());
			}
			if (!TextUtils.isEmpty(qkPkgs)) {
				List qk_v;
				qk_v = QkAppUtils.parseAppList(qkPkgs);
				// The merge runs only when the catalogue parses to at least one entry.
				if (qk_v != null && qk_v.size() > 0) {
					HashMap old2qk;
					old2qk = QkAppUtils.indexByPackage(l1);
					if (old2qk != null) {
						Log.e("ReceiveSoftActivity",
								(new StringBuilder(" [appDownList]   ")).append(qk_v.size()).append(" [qkDownInfos] ").append(qk_v.size()).toString());
						// For a package already keyed from l1, the catalogue entry replaces the
						// stored value. Packages found only in the catalogue are not added.
						for (AppDownloadInfo qkAppInfo : (List<AppDownloadInfo>) qk_v) {
							if (old2qk.containsKey(qkAppInfo.packageName)) {
								String pkg = qkAppInfo.packageName;
								Log.e("ReceiveSoftActivity",
										(new StringBuilder(" [QK]  ")).append(pkg).toString());
								old2qk.put(pkg, qkAppInfo);
							}
						}
						// Every l1 entry whose package is a key takes URL, size, icon, version,
						// name, extras and source type from the map value. Only entries the
						// catalogue matched gain new data.
						for (AppDownloadInfo l1Info : (List<AppDownloadInfo>) l1) {
							if (old2qk.containsKey(l1Info.packageName)) {
								AppDownloadInfo qkAppInfo = (AppDownloadInfo) old2qk
										.get(l1Info.packageName);
								l1Info.url = qkAppInfo.url;
								l1Info.size = qkAppInfo.size;
								l1Info.iconUrl = qkAppInfo.iconUrl;
								l1Info.extraData2 = qkAppInfo.extraData2;
								l1Info.version = qkAppInfo.version;
								l1Info.name = qkAppInfo.name;
								l1Info.extraData1 = qkAppInfo.extraData1;
								l1Info.sourceType = qkAppInfo.sourceType;
							}
						}
					}
				}
			}
			// tasks gathers only entries that have a URL. emptyCount counts the URL-less ones, and
			// l1Size counts every entry.
			List<DownloadTaskInfo> tasks = new ArrayList<DownloadTaskInfo>();
			int emptyCount = 0;
			int l1Size = 0;
			for (AppDownloadInfo appInfTemp : (List<AppDownloadInfo>) l1) {
				SoftItem softitem = new SoftItem();
				softitem.sizeText = (new StringBuilder(String.valueOf(decimalformat
						.format((float) appInfTemp.size / 1024F / 1024F)))).append(
						"MB").toString();
				softitem.message = "";
				softitem.name = appInfTemp.name == null ? ""
						: appInfTemp.name;
				softitem.iconUrl = appInfTemp.iconUrl;
				softitem.packageName = appInfTemp.packageName;
				softitem.url = appInfTemp.url;
				softitem.fileVersion = appInfTemp.version;
				softitem.extraData2 = appInfTemp.extraData2;
				softitem.extraData1 = appInfTemp.extraData1;
				softitem.downloadSize = 0L;
				softitem.state = 0;
				softitem.fileSize = appInfTemp.size;
				softitem.enabled = true;
				softitem.sourceType = appInfTemp.sourceType;
				// A URL-less entry is reported through postEmptyDotInfo and placed among the
				// no-URL rows. It gets no download task.
				if (TextUtils.isEmpty(appInfTemp.url)) {
					DotUtils.postEmptyDotInfo(appInfTemp, -1);
					softitem.sizeText = activity
							.getString(2131427886);
					activity.receiveSoftList.addNoUrlItem(softitem);
					emptyCount++;
				} else {
					activity.receiveSoftList.addItem(softitem);
					DownloadTaskInfo task = new DownloadTaskInfo();
					task.setFileType("1");
					task.setFileVersion(appInfTemp.version);
					task.setUrl(softitem.url);
					task.setIconUrl(softitem.iconUrl);
					task.setOtherName(appInfTemp.packageName);
					task.setShowName(appInfTemp.name);
					task.setFileSize(appInfTemp.size);
					// Source type 6 is kept and any other type is stored as "1". These are the two
					// types the query at the top reads back.
					if (softitem.sourceType == 6) {
						task.setSourceType((new StringBuilder(String
								.valueOf(softitem.sourceType))).toString());
					} else {
						task.setSourceType("1");
					}
					task.setDownloadState(0);
					task.setDownloadSize(0L);
					task.setExtraData1(appInfTemp.extraData1);
					task.setExtraData2(appInfTemp.extraData2);
					tasks.add(task);
					performCount++;
				}
				l1Size++;
			}
			activity.receiveSoftList.refresh();
			DotUtils.postAllDotInfo(tasks, 0);
			activity.generateReverse(tasks);
			if (l1.size() > 0) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("type", "flashAPP");
				map.put("size", (new StringBuilder(String.valueOf(l1.size())))
						.toString());
				map.put("noturl_size", (new StringBuilder(String
						.valueOf(emptyCount))).toString());
				if (TransferApplication.defaultMode != 2)
				MobclickAgent.onEvent(
						activity.getApplicationContext(),
						"hl_app_flashAPP", map);
			}
			activity.headerShown = true;
			NeedDownManager.clearNeedDownMap();
			if (l1Size != 0) {
				// Downloads start only when l1 had entries and getNetworkType returns 1. Even
				// then, the activity may first show its confirm dialog. Otherwise it starts every
				// unfinished task in the table, not only the ones just built.
				switch (NetworkHelper.getNetworkType()) {
				case 1: // '\001'
					if (activity.isShowConfirmDialog()) {
						activity.showConfirmDialog();
					} else {
						List<DownloadTaskInfo> unfinishedTasks = DownloadTaskDb.getInstance(TransferApplication.getInstance()).getUnfinishedTasks();
						activity.startDownloadTask(unfinishedTasks);
					}
					break;

				default:
					break;
				}
			}
		} else if ("1".equals(s)) {
			// status "1": nothing more to add
		} else if ("2".equals(s)) {
			if (l1 != null) {
				SoftItem softitem;
				// The loop's update clause adds each row after the body has filled it in.
				for (Iterator<AppDownloadInfo> iterator = l1.iterator(); iterator
						.hasNext(); activity.receiveSoftList.addItem(softitem)) {
					AppDownloadInfo dimf = iterator.next();
					softitem = new SoftItem();
					softitem.sizeText = activity
							.getString(2131427866);
					softitem.message = "";
					softitem.name = dimf.name;
					softitem.iconUrl = dimf.iconUrl;
					softitem.packageName = dimf.packageName;
					softitem.url = dimf.url;
					// Rows here get a resource string as size text, fileSize 0 and version "0"
					// when none is given.
					softitem.fileVersion = dimf.version != null ? dimf.version : "0";
					softitem.downloadSize = 0L;
					softitem.state = 0;
					softitem.fileSize = 0L;
					softitem.enabled = true;
					performCount++;
				}
			}
			// With headerShown cleared, the next connected event in NetworkStateListener requests
			// the full list again.
			activity.headerShown = false;
		}
		// 8 is View.GONE and 0 is View.VISIBLE. contentLayout is shown only when no row was added
		// and initialized is set; otherwise it is left as it was.
		if (performCount > 0) {
			activity.contentLayout.setVisibility(8);
		} else if (activity.initialized) {
			activity.contentLayout.setVisibility(0);
		}
		activity.receiveSoftList.refresh();
		activity.countBottomText();
		return;
	}
}
