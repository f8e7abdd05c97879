/*
 * Forwards network status changes to the activity's handler. A positive status posts message 1003;
 * zero or negative values are ignored.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.download.DownLoadManager.INetStatusListener;

class NetStatusListener implements INetStatusListener {
   final ReceiveSoftActivity activity;

   NetStatusListener(final ReceiveSoftActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onNetStatus(final int status) {
      if(status > 0) {
         this.activity.mHandler.sendEmptyMessage(1003);
      }

   }
}
