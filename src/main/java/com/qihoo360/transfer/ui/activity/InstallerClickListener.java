/*
 * View click handler that opens OneKeyInstallerActivity from the receive screen with an explicit
 * Intent, without waiting for a result.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class InstallerClickListener implements OnClickListener {
   final ReceiveSoftActivity activity;

   InstallerClickListener(final ReceiveSoftActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(final View v) {
      Intent it = new Intent();
      it.setClass(this.activity, OneKeyInstallerActivity.class);
      this.activity.startActivity(it);
   }
}
