/*
 * Runnable that closes the hotspot through the WifiApHelper it was built with.
 */
package com.qihoo360.transfer.wifiinvite.wifihotspot.control;

final class CloseWifiApTask implements Runnable {
  final WifiApHelper helper;
  
  CloseWifiApTask(WifiApHelper helper) {
      this.helper = helper;
  }

  @Override
  public final void run() {
      helper.closeWifiAp();
  }

}
