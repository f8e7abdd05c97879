/*
 * Relays package install, uninstall and replace events from the download manager to the activity's
 * updateSingleList, passing the package name with a numeric status code.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.download.DownLoadManager.IAppStatusListener;

class AppStatusListener implements IAppStatusListener {
   final ReceiveSoftActivity activity;

   AppStatusListener(final ReceiveSoftActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onAppInstall(final String pkgName) {
      this.activity.updateSingleList(pkgName, 1002);
   }

   @Override
   public void onAppUninstall(final String pkgName) {
      this.activity.updateSingleList(pkgName, 1003);
   }

   @Override
   public void onAppReplace(final String pkgName) {
      // Replace passes the same code as install (1002), so updateSingleList receives both events
      // identically.
      this.activity.updateSingleList(pkgName, 1002);
   }
}
