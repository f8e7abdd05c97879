/*
 * Dialog button handler for ReceiveDataActivity with an empty body. It keeps the activity
 * reference, but clicking triggers no extra action.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class NoOpClickListener implements OnClickListener {
   final ReceiveDataActivity activity;

   NoOpClickListener(final ReceiveDataActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(final DialogInterface dialog, final int which) {
   }
}
