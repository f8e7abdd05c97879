/*
 * Background thread that prepares the receive screen. It calls loadAppList and waits for results,
 * but only when the shared mDownInfoList is empty, mIsNeedAdApp is set and getNetworkType returns
 * a nonzero value. Afterwards it always runs initData and posts message 1001 so the handler
 * rebuilds the view.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.feichuan.util.NetUtils;
import com.qihoo360.transfer.TransferApplication;

class LoadAppListThread extends Thread {
   final ReceiveSoftActivity activity;
   final NetUtils netUtils;

   LoadAppListThread(final ReceiveSoftActivity activity, final NetUtils netUtils) {
      this.activity = activity;
      this.netUtils = netUtils;
   }

   @Override
   public void run() {
      int netStatus = this.netUtils.getNetworkType();
      if(TransferApplication.mDownInfoList.size() == 0 && TransferApplication.mIsNeedAdApp && netStatus != 0) {
         int tryCount = 0;
         TransferApplication.loadAppList();

         try {
            // This is the fixed first wait. With tryCount capped at 1, the loop below adds at most
            // one more 2-second sleep, so the total wait is 2 or 4 seconds.
            Thread.sleep(2000L);
         } catch (InterruptedException e) {
            e.printStackTrace();
         }

         // wait once more if the list has not arrived yet
         while(TransferApplication.mDownInfoList.size() == 0 && tryCount < 1) {
            try {
               Thread.sleep(2000L);
            } catch (InterruptedException e) {
               e.printStackTrace();
            }

            ++tryCount;
         }
      }

      // This runs even if the list is still empty, so the view is built either way.
      this.activity.initData();
      this.activity.mHandler.sendEmptyMessage(1001);
   }
}
