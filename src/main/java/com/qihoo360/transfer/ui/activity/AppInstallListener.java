/*
 * Receives install-manager callbacks for a ReceiveSoftActivity. Only the installing event does
 * anything: it passes the package name to updateWithStateByPkg. Installed and failed events have
 * empty bodies.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.util.InstallTaskManager.IAppInstallManagerListener;

class AppInstallListener implements IAppInstallManagerListener {
   final ReceiveSoftActivity activity;

   AppInstallListener(final ReceiveSoftActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onAppInstalled(final String pkgName) {
   }

   @Override
   public void onAppInstalling(final String pkgName) {
      this.activity.updateWithStateByPkg(pkgName);
   }

   @Override
   public void onAppInstallFailed(final String pkgName) {
   }
}
