/*
 * On a dialog button press, resumes the SDK download for the record's package if the SDK still has
 * an item for it. Otherwise it starts a new SDK download from the record's package name, URL,
 * total size and version code as text. In both cases it then reports the record through the
 * activity.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

import cn.dorrorex.appstore.open.SDKManager;
import cn.dorrorex.appstore.open.entity.DownloadItem;

final class ResumeDownloadListener implements DialogInterface.OnClickListener {

  final PreDownLoadActiviry activity;
  private final DownloadInfo downloadInfo;

  ResumeDownloadListener(final PreDownLoadActiviry activity, final DownloadInfo downloadInfo) {
    this.activity = activity;
    this.downloadInfo = downloadInfo;
  }

  @Override
  public final void onClick(final DialogInterface dl, final int which) {
    DownloadItem dItem =
        SDKManager.getInstance().downloadProxy.findDownloadItemByPackageName(downloadInfo.packageName);
    if (dItem != null) {
      SDKManager.getInstance().downloadProxy.resumeDownload(dItem);
    } else {
      SDKManager.getInstance().download(
          activity, false, downloadInfo.packageName, null,
          downloadInfo.packageName, downloadInfo.downloadUrl, downloadInfo.totalSize, null,
          downloadInfo.versionCode + "", null, false);
    }
    activity.reportItem(downloadInfo);
  }
}
