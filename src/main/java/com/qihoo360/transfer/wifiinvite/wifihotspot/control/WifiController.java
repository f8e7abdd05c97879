/*
 * Process-wide singleton around WifiManager that turns station Wi-Fi on and rejoins a saved
 * network by SSID; HotspotManager uses it through WifiHotspotFacade when restoring the network
 * after the hotspot closes. The configured-network list is fetched once and cached.
 */
package com.qihoo360.transfer.wifiinvite.wifihotspot.control;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class WifiController {
  private static WifiController instance = null;
  private WifiManager wifiManager;
  /**
   * Loaded on the first connect and reused, so networks saved afterwards are not seen.
   */
  private List<WifiConfiguration> configuredNetworks;
  private List cachedNetworks;
  private static int retryCounter = 0;
  private Context context;
  private static int scanCounter = 0;
  private static int connectCounter = 0;
  private Handler handler;
  private Set<String> pendingSet;
  boolean enabled = false;

  private WifiController(Context context) {
      this.context = context;
      wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
      cachedNetworks = new ArrayList();
      // The first caller is the hotspot's init thread, which has no looper: posts go to the main one.
      handler = new Handler(Looper.getMainLooper());
      pendingSet = new HashSet<String>();
  }

  /**
   * Synchronized so concurrent first calls build one instance; later calls ignore their Context
   * argument.
   */
  public static synchronized WifiController getInstance(Context applicationContext) {
      if (instance == null) {
          instance = new WifiController(applicationContext);
      }
      return instance;
  }

  /**
   * 连接wifi,success := true or false
   * 
   * @param ssid
   *            of the network
   */
  private boolean connectToSsid(String ssid) {
      boolean succeed = false;
      try{
          if (configuredNetworks == null) {
              configuredNetworks = wifiManager.getConfiguredNetworks();
          }
          if (configuredNetworks != null) {
              for (Iterator j = configuredNetworks.iterator(); j.hasNext();) {
                  WifiConfiguration wc = (WifiConfiguration) j.next();
                  // Substring match: a configured SSID comes back quoted, so a quoted name still
                  // contains the bare one, and the first network whose name merely includes the
                  // text also matches.
                  if (wc.SSID.contains(ssid)) {
                      // enableNetwork with true disables the other networks; the result of
                      // reassociate is ignored.
                      succeed = wifiManager.enableNetwork(wc.networkId, true);
                      wifiManager.reassociate();
                      break;
                  }
              }
          }
      }catch(Exception e){
          succeed = false;
      }
      return succeed;
  }
  
  public final boolean enableWifi() {
      // True when Wi-Fi is already on; otherwise the result of setWifiEnabled, or false if that
      // throws SecurityException.
      boolean enabled = true;
      if (!wifiManager.isWifiEnabled()) {
          try {
              enabled = false;
              enabled = wifiManager.setWifiEnabled(true);
          } catch (SecurityException ex) {
          }
      }
      return enabled;
  }

  public final boolean connectWifi(String ssid) {
      boolean connected = false;
      // Three attempts 100 ms apart, blocking the calling thread.
      for (int i = 0; i < 3; i++) {
          connected = connectToSsid(ssid);
          if (connected) {
              return connected;
          }
          SystemClock.sleep(100);
      }
      return connected;
  }
  
  public final boolean isWifiEnabled() {
      return wifiManager.isWifiEnabled();
  }

  
  public final String getConnectedSsid() {
      WifiInfo wifiInfo = wifiManager.getConnectionInfo();
      // HotspotManager compares this as-is with previousSsid, which came from this same method, so
      // any quoting matches.
      return wifiInfo != null ? wifiInfo.getSSID() : "";
  }
  
}
