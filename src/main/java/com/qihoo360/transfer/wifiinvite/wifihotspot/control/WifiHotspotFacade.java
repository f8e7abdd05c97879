/*
 * Thin delegate combining the shared WifiController for Wi-Fi calls with MobileDataUtil for mobile
 * data, so HotspotManager can save and restore both through one object built per use.
 */
package com.qihoo360.transfer.wifiinvite.wifihotspot.control;

import android.content.Context;

public final class WifiHotspotFacade {
  private Context context;
  private WifiController wifiHelper;
  
  public WifiHotspotFacade(Context context) {
      this.context = context;
      // Returns the singleton, so every facade shares one controller and its cached network list.
      wifiHelper = WifiController.getInstance(context);
  }
  
  public final boolean isWifiEnabled() {
      return wifiHelper.isWifiEnabled();
  }
  
  public final boolean connectWifi(String ssid) {
      return wifiHelper.connectWifi(ssid);
  }
  
  public final String getConnectedSsid() {
      return wifiHelper.getConnectedSsid();
  }
  
  public final boolean enableWifi() {
      return wifiHelper.enableWifi();
  }
  
  public final boolean isMobileDataEnabled() {
      return MobileDataUtil.isMobileDataEnabled(context);
  }
  
  public final boolean enableMobileData() {
      return MobileDataUtil.enableMobileData(context);
  }
}
