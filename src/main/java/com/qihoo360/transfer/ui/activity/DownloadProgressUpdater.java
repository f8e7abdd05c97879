/*
 * Task queued on the UI thread by DownloadListener.updateProgress. Through the listener's activity
 * reference, it passes its captured DataInfo to updateWithDownProgress.
 */
package com.qihoo360.transfer.ui.activity;

import com.os360.dotstub.DotStub.DataBuilder.DataInfo;

class DownloadProgressUpdater implements Runnable {
   final DownloadListener outer;
   final DataInfo info;

   DownloadProgressUpdater(final DownloadListener outer, final DataInfo info) {
      this.outer = outer;
      this.info = info;
   }

   @Override
   public void run() {
      this.outer.activity.updateWithDownProgress(this.info);
   }
}
