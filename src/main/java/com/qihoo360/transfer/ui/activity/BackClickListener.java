/*
 * View click handler that makes a tap behave like the back key by calling the activity's
 * onBackPressed.
 */
package com.qihoo360.transfer.ui.activity;

import android.view.View;
import android.view.View.OnClickListener;

class BackClickListener implements OnClickListener {
   final ReceiveSoftActivity activity;

   BackClickListener(final ReceiveSoftActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(final View v) {
      this.activity.onBackPressed();
   }
}
