/*
 * Handles a dialog button press in three steps. It reports the stored DownloadInfo through the
 * activity, shows a short toast from a string resource, and then dismisses the activity's
 * confirmDialog.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;
import android.widget.Toast;

final class DismissToastListener implements DialogInterface.OnClickListener {
  final PreDownLoadActiviry activity;
  private final DownloadInfo downloadInfo;

  DismissToastListener(final PreDownLoadActiviry activity, final DownloadInfo downloadInfo) {
    this.activity = activity;
    this.downloadInfo = downloadInfo;
  }

  @Override
  public final void onClick(final DialogInterface dl, final int which) {
    activity.reportItem(downloadInfo);
    Toast.makeText(activity, activity.getString(2131427953), Toast.LENGTH_SHORT).show();
    activity.confirmDialog.dismiss();
  }
}
