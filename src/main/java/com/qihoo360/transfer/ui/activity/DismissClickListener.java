/*
 * Dialog button handler that keeps an Activity reference but does nothing on click. Any closing of
 * the dialog comes from the dialog itself.
 */
package com.qihoo360.transfer.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class DismissClickListener implements OnClickListener {
   final Activity activity;

   DismissClickListener(final Activity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(final DialogInterface dialog, final int which) {
   }
}
