package com.qihoo360.transfer.wifiinvite.wifihotspot.control;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class WifiApHelper {
  private static WifiApHelper instance;
  private static String generatedSsid;
  
  public static String ssidPrefix = "SHAREAP_";
  private HotspotManager manager;
  private Handler handler;
  private Runnable closeTask = new CloseWifiApTask(this);

  private WifiApHelper(Context applicationContext) {
      manager = new HotspotManager(applicationContext);
      handler = new Handler(Looper.getMainLooper());
  }
  
  /**
   * Not synchronized; later contexts are ignored once the instance exists.
   */
  public static WifiApHelper getInstance(Context context) {
      if (instance == null) {
          instance = new WifiApHelper(context);
      }
      return instance;
  }
  
  public static String generateSsid() {
      if (generatedSsid == null) {
          // Computed once per process. With t = 1000000000000, (t + 123456) % 10000 = 3456, which
          // gives "SHAREAP3456". The suffix has 0 to 4 digits with no leading zeros.
          generatedSsid = "SHAREAP" + ((System.currentTimeMillis() + 123456) % 10000);
      }
      return generatedSsid;
  }

  /**
   * open wifi ap with given specified SSID, after the ap is opened, it will
   * startup the server.
   * 
   * @return 热点信息,打开失败时返回null
   */
  public final HotspotInfo openShareWifi(String ssid, ResultCallback callback) {
      return manager.openShareWifiAp(ssid, callback);
  }

  /**
   * close wifi AP, and then reopen the wifi
   */
  public final void closeWifiAp() {
      manager.closeWifiAp();
  }

  public final HotspotManager getManager() {
      return manager;
  }
}
