/*
 * Runnable that shows a short toast of the given text, using the application instance as the
 * context. The stored activity is not used for the toast.
 */
package com.qihoo360.transfer.ui.activity;

import android.widget.Toast;

import com.qihoo360.transfer.TransferApplication;

class ShowMessageToast implements Runnable {
   final ReceiveSoftActivity activity;
   final String msg;

   ShowMessageToast(final ReceiveSoftActivity activity, final String msg) {
      this.activity = activity;
      this.msg = msg;
   }

   @Override
   public void run() {
      Toast.makeText(TransferApplication.getInstance(), this.msg, Toast.LENGTH_SHORT).show();
   }
}
