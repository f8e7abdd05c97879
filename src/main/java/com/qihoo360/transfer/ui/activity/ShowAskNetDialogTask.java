/*
 * Runnable that checks the network again when it runs. It shows the ask-network dialog only if
 * NetUtils.getNetworkStatus reports zero or less.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.feichuan.util.NetUtils;

class ShowAskNetDialogTask implements Runnable {
   final ReceiveSoftActivity activity;

   ShowAskNetDialogTask(final ReceiveSoftActivity activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      if(NetUtils.getNetworkStatus() <= 0) {
         this.activity.showAskNetDialog();
      }

   }
}
