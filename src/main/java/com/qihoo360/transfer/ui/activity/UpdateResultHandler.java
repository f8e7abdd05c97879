/*
 * Handles the self-update server reply. When the reply offers a newer version code over the
 * accepted network type, it either downloads and installs the update in the background or opens
 * UpdateSelfActivity with the update details. The silent path reuses a finished download from the
 * download SDK only after its version code, size, file length and MD5 (via matchesMd5) all match.
 * It then hands the file to InstallTaskManager or the system installer; otherwise it starts or
 * resumes the download and records it in DownloadTaskDb. Every required key is read before any
 * download or screen is started, so a missing one ends the callback with only a log line.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.R;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.dorrorex.appstore.open.SDKManager;
import cn.dorrorex.appstore.open.entity.DownloadItem;

import com.qihoo360.mobilesafe.businesscard.util.DeviceCheck;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.download.net.NetworkHelper;
import com.qihoo360.transfer.ui.view.SoftItem;
import com.qihoo360.transfer.update.UpdateCallback;
import com.qihoo360.transfer.update.UpdateSelfActivity;
import com.qihoo360.transfer.util.AppUtils;
import com.qihoo360.transfer.util.DownloadTaskDb;
import com.qihoo360.transfer.util.DownloadTaskInfo;
import com.qihoo360.transfer.util.InstallTask;
import com.qihoo360.transfer.util.InstallTaskManager;


import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

import org.json.JSONObject;

/** 自更新的API回调 */
final class UpdateResultHandler implements UpdateCallback {

    /**
     * Activity used as the Context for the version lookup, string resources, the download SDK and
     * DownloadTaskDb, and for starting the installer or UpdateSelfActivity.
     */
    final TransferActivity transferActivity;

    UpdateResultHandler(TransferActivity activity) {
        this.transferActivity = activity;
    }

    /**
     * Checks run in a fixed order: reply size, update flag or test file, required keys, network
     * type, then version comparison. Each early return leaves nothing started. Any exception
     * thrown in the body is caught at the bottom and only logged, so the caller gets no signal.
     */
    @Override
    public void onResult(String result) {
        try {
            Log.e("UpdateResult", result);
            // A malformed reply makes the constructor throw, which the outer catch logs. A parsed
            // reply with two or fewer keys is then skipped with no log line; for example
            // {"update":true,"apkUrl":"x"} has two keys and does nothing.
            JSONObject obj = new JSONObject(result);

            // 只处理包含更新信息的结果
            if(obj.length() > 2) {
                if (obj.has("update")) {
                    // The flag alone does not decide the path: the test file checked next can
                    // force it even when update is false.
                    boolean update = obj.getBoolean("update");
                    // 如果自更新文件存在就进行测试
                    File file = new File(
                            "/data/data/com.qihoo360.transfer/files/updateTest.xml");
                    // The test file forces the update path even when the server says update is
                    // false, but the server's versionCode must still exceed the installed one for
                    // anything to happen.
                    if (file.exists() || update) {
                        // 更新版本的下载Url
                        String apkUrl = null;
                        // apkUrl is required; without it the method returns before any work.
                        if (obj.has("apkUrl")) {
                            apkUrl = obj.getString("apkUrl");
                        } else {
                            Log.e("UpdateResult", "[json][Not Have][apkUrl]");
                            return;
                        }
                        // Without versionCode the method only logs in the else branch below, and
                        // nothing else runs after it.
                        if (obj.has("versionCode")) {
                            int versionCode = obj.getInt("versionCode");

                            String versionName = null;
                            if (obj.has("versionName")) {
                                versionName = obj.getString("versionName");
                            } else {
                                Log.e("UpdateResult",
                                        "[json][Not Have][versionName]");
                                return;
                            }
                            // appSize later becomes item.fileSize and is compared with the SDK
                            // item's finishedSize, so it must be the APK's exact byte size for a
                            // finished download to be reused.
                            long appSize = 0;
                            // 应用大小
                            if (obj.has("appSize")) {
                                appSize = obj.getLong("appSize");
                            } else {
                                Log.e("UpdateResult", "[json][Not Have][appSize]");
                                return;
                            }
                            // updateLog is required even though only the non-silent screen uses
                            // it.
                            String updateLog = null;
                            if (obj.has("updateLog")) {
                                updateLog = obj.getString("updateLog");
                            } else {
                                Log.e("UpdateResult",
                                        "[json][Not Have][updateLog]");
                                return;
                            }
                            // 更新日志 (英文版)
                            String updateLogEng = obj.getString("updateLogEng");
                            // 更新日志 (繁体版)
                            String updateLogTw = obj.getString("updateLogTW");
                            // updateLogEng and updateLogTW above have no has() check, so a reply
                            // lacking either throws and ends in the outer catch. silenceUpdate is
                            // only checked for presence here; its value is read just below.
                            if (obj.has("silenceUpdate")) {

                            } else {
                                Log.e("UpdateResult",
                                        "[json][Not Have][silenceUpdate]");
                                return;
                            }
                            // 静默更新
                            boolean silenceUpdate = obj
                                    .getBoolean("silenceUpdate");
                            // appName is optional: when it is absent apkName stays empty, and the
                            // silent path substitutes a string resource.
                            String apkName = "";
                            // apk名字
                            if (obj.has("appName")) {
                                apkName = obj.getString("appName");
                            } else {
                                Log.e("UpdateResult", "[json][Not Have][apkName]");
                            }
                            // apk图标
                            String apkIcon = null;
                            // apkIconUrl is required; it becomes the icon for the silent download
                            // record and an extra for the update screen.
                            if (obj.has("apkIconUrl")) {
                                apkIcon = obj.getString("apkIconUrl");
                            } else {
                                Log.e("UpdateResult",
                                        "[json][Not Have][apkIconUrl]");
                                return;
                            }
                            // 获取版本信息
                            int myVersionCode = AppUtils.getAppVersionInfo(transferActivity).versionCode;
                            Log.e("UpdateResult", "[MyVersionCode]" + myVersionCode);
                            // 获取压缩包的MD5
                            String md5 = obj.getString("md5");
                            // md5 above is read without has(), so a missing key throws and ends in
                            // the outer catch. Update work goes on only when
                            // getNetworkTypeDetail() returns 1; any other value returns before any
                            // download or screen.
                            if (NetworkHelper.getNetworkTypeDetail() != 1) {
                                Log.e("UpdateResult", "[json][NetStatus][Net don't allow Update]");
                                return;
                            }
                            // The two paths exclude each other, and both need the server
                            // versionCode to exceed the installed one. For example, installed 40
                            // and server 41 with silenceUpdate true take the silent path; with
                            // silenceUpdate false, the update screen opens; with server 40,
                            // neither branch runs.
                            if (silenceUpdate
                                    && myVersionCode < versionCode) {
                                // versionCode is stored as a string so it can be compared with
                                // equals against the SDK item's versionCode.
                                SoftItem item = new SoftItem();
                                item.downloadUrl = apkUrl;
                                item.versionCode = versionCode + "";
                                item.versionName = versionName;
                                item.md5 = md5;
                                item.fileSize = appSize;
                                item.packageName = "com.qihoo360.transfer";
                                item.appName = apkName;
                                item.iconUrl = apkIcon;
                                // Covers both an absent appName and an empty one sent by the
                                // server.
                                if (TextUtils.isEmpty(item.appName)) {
                                    item.appName = transferActivity.getString(R.string.update_result_handler_0b0000);
                                }
                                // An existing SDK item for the app's own package decides between
                                // reuse, restart and resume.
                                DownloadItem downloadItem = SDKManager.getInstance().downloadProxy.findDownloadItemByPackageName(item.packageName);
                                if (downloadItem != null) {
                                    // A status-200 item is reused only if everything matches. For
                                    // example, with server versionCode 41 and appSize 5000, the
                                    // item must report versionCode "41" and finishedSize 5000, and
                                    // the file on disk must also be 5000 bytes with a matching
                                    // MD5.
                                    if (downloadItem.status == 200) {
                                        if (item.versionCode.equals(downloadItem.versionCode)
                                                && downloadItem.finishedSize == item.fileSize) {
                                            File externalFile = new File(
                                                    downloadItem.localPath);
                                            // matchesMd5 returns false for a blank expected value,
                                            // so a reply with an empty md5 never reuses a finished
                                            // file.
                                            if (externalFile.exists()
                                                    && externalFile.length() == downloadItem.finishedSize
                                                    && matchesMd5(externalFile, item.md5)) {
                                                // When auto-install is possible, the file is queued
                                                // on InstallTaskManager and pendingItems maps the
                                                // package to 1; otherwise the system package
                                                // installer is opened on the file.
                                                if (DeviceCheck.canAutoInstall()) {
                                                    InstallTask installTask = new InstallTask();
                                                    installTask.filePath = downloadItem.localPath;
                                                    installTask.pkgName = item.packageName;
                                                    InstallTaskManager
                                                            .getInstance()
                                                            .addInstallTask(installTask);
                                                    TransferApplication.getInstance().pendingItems
                                                            .put(item.packageName, 1);
                                                    return;
                                                }
                                                Uri uri = Uri.fromFile(new File(
                                                        downloadItem.localPath));
                                                Intent intent = new Intent(
                                                        Intent.ACTION_VIEW);
                                                intent.setDataAndType(
                                                        uri,
                                                        "application/vnd.android.package-archive");
                                                // FLAG_ACTIVITY_NEW_TASK starts the installer in a
                                                // separate task.
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                transferActivity.startActivity(intent);
                                                return;
                                            }
                                            Log.e("UpdateResult", "[onClick][if][File]");
                                        }
                                        // Reached after any failed check inside, including the
                                        // file check logged just above, so a file mismatch logs
                                        // both lines.
                                        Log.e("UpdateResult", "[onClick][if][versionCode]");
                                    }
                                    // Also reached when status is 200 but a check fails; then the
                                    // finished file with the wrong version or MD5 is deleted and
                                    // fetched again instead of resumed.
                                    if (downloadItem.status == 200) {
                                        // The stale file is removed before the fresh download; a
                                        // null localPath skips the delete.
                                        if (downloadItem.localPath != null) {
                                            new File(downloadItem.localPath).delete();
                                        }
                                        Log.e("UpdateResult", "[onClick][if][download]");
                                        SDKManager.getInstance()
                                                .download(transferActivity, false, item.packageName,
                                                        null, item.packageName, item.downloadUrl, item.fileSize,
                                                        null, item.versionCode,
                                                        item.versionName, false);
                                    } else {
                                        // Any status other than 200 resumes the item as it stands,
                                        // with no version or MD5 check.
                                        Log.e("UpdateResult",
                                                "[onClick][if][resumeDownload]");
                                        SDKManager.getInstance()
                                                .downloadProxy
                                                .resumeDownload(downloadItem);
                                    }
                                } else {
                                    // No SDK item exists for the package, so a fresh download
                                    // starts.
                                    Log.e("UpdateResult", "[onClick][if][download]");

                                    SDKManager.getInstance()
                                            .download(transferActivity, false, item.packageName,
                                                    null, item.packageName, item.downloadUrl, item.fileSize,
                                                    null, item.versionCode,
                                                    item.versionName, false);
                                }
                                // Reached after a fresh download or a resume, never after a reuse,
                                // which returns above. The task is written with download state 0
                                // and size 0.
                                DownloadTaskInfo taskInfo = new DownloadTaskInfo();
                                taskInfo.setUrl(item.downloadUrl);
                                taskInfo.setFileType("1");
                                taskInfo.setIconUrl(item.iconUrl);
                                taskInfo.setFileVersion(item.versionCode);
                                taskInfo.setShowName(item.appName);
                                // If ResumeDownloadThread later reads this record, "5" parses to
                                // 5, so its isSilentUpdate is false.
                                taskInfo.setSourceType("5");
                                // otherName holds the package name, which ResumeDownloadThread
                                // passes to findDownloadItemByPackageName.
                                taskInfo.setOtherName(item.packageName);
                                taskInfo.setFileSize(item.fileSize);
                                taskInfo.setDownloadState(0);
                                taskInfo.setDownloadSize(0L);
                                DownloadTaskDb mDb = DownloadTaskDb
                                        .getInstance(transferActivity);
                                mDb.addOrUpdateTask(taskInfo);
                            } else if (myVersionCode < versionCode) {
                                // Non-silent path: every reply field goes to UpdateSelfActivity as
                                // an extra, with versionCode as an int and fileSize as a long.
                                Intent intent = new Intent();
                                intent.setClass(transferActivity,
                                        UpdateSelfActivity.class);
                                intent.putExtra("versionCode", versionCode);
                                intent.putExtra("versionName", versionName);
                                intent.putExtra("fileSize", appSize);
                                intent.putExtra("updateLog", updateLog);
                                intent.putExtra("updateLogEng", updateLogEng);
                                intent.putExtra("updateLogTW", updateLogTw);
                                intent.putExtra("downUrl", apkUrl);
                                intent.putExtra("appMd5", md5);
                                intent.putExtra("appName", apkName);
                                intent.putExtra("apkIconUrl", apkIcon);
                                transferActivity.startActivity(intent);
                            }
                        } else {
                            Log.e("UpdateResult", "[json][Not Have][versionCode]");
                        }
                    } else {
                        // Reached when update is false and the test file is absent.
                        Log.e("UpdateResult", "[json][update][false]");
                        return;
                    }
                } else {
                    Log.e("UpdateResult", "[json][Not Have][update]");
                    return;
                }

            }
        } catch (Exception e) {
            // Catches every exception from the body, including any thrown after a download was
            // started, and only logs it.
            Log.e("UpdateResult", "[Result][Exception]" + e);
        }
    }

    /** 校验文件的MD5 */
    private static boolean matchesMd5(File file, String expected) {
        // A null or blank expected value returns false, so an absent checksum never counts as a
        // match.
        if (expected == null || expected.trim().length() == 0) {
            return false;
        }
        FileInputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // The file is read in 8 KB chunks, so a large APK is never held in memory whole.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Each byte becomes two lowercase hex digits; b & 0xff keeps negative bytes
                // positive, so byte -1 becomes "ff". A 16-byte MD5 gives 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            // The comparison ignores case and whitespace around the expected value, so "ABC…" and
            // " abc… " both match.
            return sb.toString().equalsIgnoreCase(expected.trim());
        } catch (Exception e) {
            Log.e("UpdateResult", "[md5][Exception]" + e);
            // Any read or algorithm failure counts as a mismatch, so the caller does not reuse the
            // file.
            return false;
        } finally {
            // The stream is closed on every path; a close failure is only logged and does not
            // change the returned result.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e("UpdateResult", "[md5][close]" + e);
                }
            }
        }
    }
}
