/*
 * Background thread that sets isFlashRequesting and then runs the activity's builder query. It
 * does the same as LogQueryThread without the log line.
 */
package com.qihoo360.transfer.ui.activity;

class QueryThread extends Thread {
   final ReceiveSoftActivity activity;

   QueryThread(final ReceiveSoftActivity activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      this.activity.isFlashRequesting = true;
      this.activity.builder.execute();
   }
}
