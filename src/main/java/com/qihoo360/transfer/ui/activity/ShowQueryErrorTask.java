/*
 * Task for the UI thread that maps a query return code to a string resource and shows it as a
 * short toast on the activity.
 */
package com.qihoo360.transfer.ui.activity;

import android.text.TextUtils;
import android.widget.Toast;

import com.qihoo360.transfer.R;

class ShowQueryErrorTask implements Runnable {
   final QueryAdListCallback outer;
   final int rtnCode;

   ShowQueryErrorTask(final QueryAdListCallback outer, final int rtnCode) {
      this.outer = outer;
      this.rtnCode = rtnCode;
   }

   @Override
   public void run() {
      String error = "";
      // Only -7008, -7007 and -7006 have messages. Any other code leaves error empty, so no toast
      // is shown.
      switch (this.rtnCode) {
         case -7008:
            error = this.outer.activity.getResources().getString(R.string.recv_soft_querry_tips_timeout);
            break;
         case -7007:
            error = this.outer.activity.getResources().getString(R.string.recv_soft_querry_tips_net_error);
            break;
         case -7006:
            // The last case needs no break because the switch ends there.
            error = this.outer.activity.getResources().getString(R.string.recv_soft_querry_tips_failed);
      }

      if(!TextUtils.isEmpty(error)) {
         Toast.makeText(this.outer.activity, error, Toast.LENGTH_SHORT).show();
      }

   }
}
