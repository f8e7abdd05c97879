/*
 * Task queued on the UI thread by DownloadListener.updateStatus that sends a download status
 * change to the matching activity method.
 */
package com.qihoo360.transfer.ui.activity;

import com.os360.dotstub.DotStub.DataBuilder.DataInfo;
import com.os360.dotstub.DotStub.DataBuilder.DataInfo.Status;

class DownloadStatusUpdater implements Runnable {
   final DownloadListener outer;
   final DataInfo info;

   DownloadStatusUpdater(final DownloadListener outer, final DataInfo info) {
      this.outer = outer;
      this.info = info;
   }

   @Override
   public void run() {
      // Only DOWN_COMPLETE takes the completion path. Every other status is shown through the
      // progress update.
      if(Status.DOWN_COMPLETE == this.info.status) {
         this.outer.activity.updateWithDownComplete(this.info);
      } else {
         this.outer.activity.updateWithDownProgress(this.info);
      }
   }
}
