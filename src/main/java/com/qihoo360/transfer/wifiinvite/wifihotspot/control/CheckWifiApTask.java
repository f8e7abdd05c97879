/*
 * Polls once per run whether the hotspot is up, reporting success or timeout to HotspotManager or
 * rescheduling itself one second later on the manager's main-thread handler.
 */
package com.qihoo360.transfer.wifiinvite.wifihotspot.control;

import com.dalbemex.wifi.WifiManagerHelper;
import com.qihoo360.transfer.android.common.log.Log;

final class CheckWifiApTask implements Runnable {
  final HotspotManager manager;
  
  CheckWifiApTask(HotspotManager manager) {
      this.manager = manager;
  }

  @Override
  public final void run() {
      // Counted before the checks, so with maxCheckCount at 16 the sixteenth run without success
      // reports failure.
      manager.checkCount++;
      String ipAddress = IpAddressUtil.getLocalIpAddress();
      if (ipAddress != null && manager.isWifiApEnabled()) {
          Log.e("WifiAp","[mCheckWifiAPRunnable]ok >>>>> first ");
          manager.notifyOpenResult(true);
      } else if (ipAddress != null && ipAddress.equals("192.168.43.1")) {
          Log.e("WifiAp","[mCheckWifiAPRunnable]ok >>>>> second");
          manager.notifyOpenResult(true);
      } else if (manager.checkCount >= HotspotManager.maxCheckCount) {
          Log.e("WifiAp","[mCheckWifiAPRunnable]mTimeOut >>>>> ");
          manager.notifyOpenResult(false);
      } else {
          // Station Wi-Fi is switched off again before each retry.
          new WifiManagerHelper().disableWifi();
          manager.handler.postDelayed(manager.checkRunnable, 1000);
      }
  }
}
