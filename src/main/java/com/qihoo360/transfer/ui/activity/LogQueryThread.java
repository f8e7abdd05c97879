/*
 * Background thread that sets the activity's isFlashRequesting flag, logs the request, then runs
 * the activity's builder query off the UI thread.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.qikulog.Log;

class LogQueryThread extends Thread {
   final ReceiveSoftActivity activity;

   LogQueryThread(final ReceiveSoftActivity activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      this.activity.isFlashRequesting = true;
      Log.e("ReceiveSoftActivity", "[dev][querryAdList][executeQerry]");
      this.activity.builder.execute();
   }
}
