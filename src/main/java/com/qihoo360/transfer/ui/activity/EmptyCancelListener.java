/*
 * Dialog cancel handler that holds the activity but has an empty body, so cancelling the dialog
 * has no extra effect.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

class EmptyCancelListener implements OnCancelListener {
   final ReceiveSoftActivity activity;

   EmptyCancelListener(final ReceiveSoftActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onCancel(final DialogInterface dialog) {
   }
}
