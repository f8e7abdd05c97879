/*
 * Receives multi-task download callbacks and passes status and progress changes to the activity
 * through small Runnable objects. These are posted with runOnUiThread, so the activity's list code
 * runs on the UI thread. Map updates and per-code status updates are ignored.
 */
package com.qihoo360.transfer.ui.activity;

import com.os360.dotstub.DotStub.DataBuilder.DataInfo;
import com.os360.dotstub.DotStub.DataBuilder.DataInfo.Status;
import com.os360.dotstub.callback.DownloadMultiTaskListener;

import java.util.Map;

class DownloadListener extends DownloadMultiTaskListener {
   final ReceiveSoftActivity activity;

   DownloadListener(final ReceiveSoftActivity activity) {
      this.activity = activity;
   }

   @Override
   public void update(final Map<String, DataInfo> map) {
   }

   @Override
   public void updateStatus(final DataInfo info) {
      // The status is not inspected here; DownloadStatusUpdater checks it when it runs on the UI
      // thread.
      this.activity.runOnUiThread(new DownloadStatusUpdater(this, info));
   }

   @Override
   public void updateProgress(final DataInfo info) {
      this.activity.runOnUiThread(new DownloadProgressUpdater(this, info));
   }

   @Override
   public void updateStatus(final String appCode, final Status status, final int count) {
   }
}
