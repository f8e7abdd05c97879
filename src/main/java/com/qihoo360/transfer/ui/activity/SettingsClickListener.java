/*
 * Dialog button handler that opens a settings screen with startActivityForResult and request code
 * 0.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;

import com.qihoo360.feichuan.util.Utils;

class SettingsClickListener implements OnClickListener {
   final ReceiveSoftActivity activity;

   SettingsClickListener(final ReceiveSoftActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(final DialogInterface dialog, final int which) {
      Intent intent = new Intent();

      try {
         // When Utils.isQIKUPhone returns true, a fixed settings component is targeted; otherwise
         // the general system settings screen opens.
         if(Utils.isQIKUPhone()) {
            intent.setComponent(new ComponentName("com.dalrira.phonesettings", "com.dalrira.simsettings.SimSettings"));
            this.activity.startActivityForResult(intent, 0);
         } else {
            intent = new Intent("android.settings.SETTINGS");
            this.activity.startActivityForResult(intent, 0);
         }
      } catch (Throwable thr) {
         intent = new Intent("android.settings.SETTINGS");
         this.activity.startActivityForResult(intent, 0);
      }

   }
}
