/*
 * Handler bound to the given Looper. It turns the numeric messages posted by the listeners and
 * worker threads into activity calls, so that view changes run on that looper's thread.
 */
package com.qihoo360.transfer.ui.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ReceiveSoftActivityHandler extends Handler {
   final ReceiveSoftActivity activity;

   ReceiveSoftActivityHandler(final ReceiveSoftActivity activity, final Looper looper) {
      super(looper);
      this.activity = activity;
   }

   // 1001: rebuild the view, 1002: refresh the list, 1003: check whether a new query is needed
   @Override
   public void handleMessage(final Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
         case 1001:
            this.activity.initView();
            return;
         case 1002:
            this.activity.refreshListView();
            return;
         case 1003:
            this.activity.checkNeedReq();
            return;
         // Any other message code is dropped silently.
         default:
            return;
      }
   }
}
