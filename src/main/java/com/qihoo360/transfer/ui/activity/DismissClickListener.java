package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

/**
 * Does nothing on click. The dialog's default button dismissal closes it.
 */
class DismissClickListener implements OnClickListener {
   final ReceiveFinishActivity activity;

   DismissClickListener(final ReceiveFinishActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(final DialogInterface dialog, final int which) {
   }
}
