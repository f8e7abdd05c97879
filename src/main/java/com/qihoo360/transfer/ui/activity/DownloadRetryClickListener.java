/*
 * Retries one app download from the download center when a dialog button is clicked. It resumes
 * the download SDK's existing item for the package, or otherwise starts a new download from the
 * stored URL, size, MD5, icon and version. It then asks DownLoadCenterAcitivity to refresh the
 * list row at position with code 4. ResumeDownloadThread makes the same resume-or-download choice
 * for tasks stored in DownloadTaskDb.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

import cn.dorrorex.appstore.open.SDKManager;
import cn.dorrorex.appstore.open.entity.DownloadItem;

import com.qihoo360.transfer.android.common.log.Log;

final class DownloadRetryClickListener implements DialogInterface.OnClickListener {

    final DownLoadCenterAcitivity activity;

    /**
     * Kept as a string; onClick turns only the value "1" into a silent update.
     */
    private final String sourceType;

    private final String packageName;

    private final String appName;

    private final String downloadUrl;

    private final long fileSize;

    private final String appMd5;

    private final String iconUrl;

    private final String versionName;

    /**
     * Row index that is handed back to postItemUpdate after the retry.
     */
    private final int position;

    DownloadRetryClickListener(DownLoadCenterAcitivity activity, String sourceType, String packageName,
            String appName, String downloadUrl, long fileSize, String appMd5,
            String iconUrl, String versionName, int position) {
        this.activity = activity;
        this.sourceType = sourceType;
        this.packageName = packageName;
        this.appName = appName;
        this.downloadUrl = downloadUrl;
        this.fileSize = fileSize;
        this.appMd5 = appMd5;
        this.iconUrl = iconUrl;
        this.versionName = versionName;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A null or unparsable sourceType leaves 0 (a parse failure is logged), so isSilentUpdate
        // is false; for example "1" gives true and "x" gives false.
        int sourceType_ = 0;
        try {
            if (sourceType != null) {
                sourceType_ = Integer.parseInt(this.sourceType);
            }
        } catch (Exception e) {
            Log.e("DownLoadCenterAcitivity", "[sourceType]" + e);
        }
        boolean isSilentUpdate_ = (1 == sourceType_);
        DownloadItem item = SDKManager.getInstance()
                .downloadProxy
                .findDownloadItemByPackageName(
                        packageName);
        if (item != null) {
            SDKManager.getInstance()
                    .downloadProxy
                    .resumeDownload(item);
        } else {
            SDKManager
                    .getInstance()
                    .download(
                            activity,
                            false,
                            packageName,
                            appName,
                            packageName,
                            downloadUrl,
                            fileSize,
                            appMd5,
                            iconUrl,
                            versionName,
                            isSilentUpdate_);
        }
        // Runs in both branches, whatever the SDK call did, and the pressed button is not checked.
        activity.postItemUpdate(position, 4);
    }
}
