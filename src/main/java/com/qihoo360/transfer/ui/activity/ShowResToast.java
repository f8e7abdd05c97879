/*
 * Runnable that looks up a string resource through the activity and shows it as a short toast,
 * using the application instance as the toast's context.
 */
package com.qihoo360.transfer.ui.activity;

import android.widget.Toast;

import com.qihoo360.transfer.TransferApplication;

class ShowResToast implements Runnable {
   final ReceiveSoftActivity activity;
   final int resId;

   ShowResToast(final ReceiveSoftActivity activity, final int resId) {
      this.activity = activity;
      this.resId = resId;
   }

   @Override
   public void run() {
      Toast.makeText(TransferApplication.getInstance(), this.activity.getString(this.resId), Toast.LENGTH_SHORT).show();
   }
}
