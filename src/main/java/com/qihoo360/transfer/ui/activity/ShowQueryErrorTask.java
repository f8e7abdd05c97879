package com.qihoo360.transfer.ui.activity;

import android.text.TextUtils;
import android.widget.Toast;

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
      // Only -7006, -7007 and -7008 map to a message. Any other code leaves the text empty, so no
      // toast is shown.
      switch (this.rtnCode) {
         case -7008:
            error = this.outer.activity.getResources().getString(2131230981);
            break;
         case -7007:
            error = this.outer.activity.getResources().getString(2131230980);
            break;
         case -7006:
            error = this.outer.activity.getResources().getString(2131230979);
      }

      if(!TextUtils.isEmpty(error)) {
         Toast.makeText(this.outer.activity, error, Toast.LENGTH_SHORT).show();
      }

   }
}
