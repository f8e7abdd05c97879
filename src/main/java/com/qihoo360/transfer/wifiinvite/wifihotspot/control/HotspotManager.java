/*
 * Opens and closes a personal Wi-Fi hotspot through reflective WifiManager calls. openShareWifiAp
 * saves the current Wi-Fi and mobile-data state, starts the AP and schedules CheckWifiApTask,
 * which polls until it calls notifyOpenResult. onResultCode sets the state, starts FileServer on
 * success and hands the result to each queued callback once. Closing, or a failed open, disables
 * the AP, puts back the saved AP configuration and runs restoreWifiState to re-enable mobile data
 * and Wi-Fi and rejoin the previous network; the started and restoring flags pair one save with
 * one restore.
 */
package com.qihoo360.transfer.wifiinvite.wifihotspot.control;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dalbemex.wifi.WifiManagerHelper;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.AppConfig;
import com.qihoo360.transfer.wifiinvite.wifihotspot.net.FileServer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicBoolean;

/** 热点管理 */
public final class HotspotManager {
  private Context context;
  private HotspotInfo hotspotInfo;
  /**
   * Read once at construction and used as the hotspot's BSSID.
   */
  private String macAddress;
  private WifiManager wifiManager;
  /** 是否开启wifi热点 */
  private AtomicBoolean started = new AtomicBoolean();
  private boolean wasWifiEnabled;
  private String previousSsid;
  private boolean wasMobileDataEnabled;
  /**
   * The device's AP configuration from before the open, re-applied on close; set to null once the
   * AP is disabled so the next open saves it afresh.
   */
  private WifiConfiguration savedConfig;
  /**
   * Set while restoreWifiState runs so an overlapping call returns at once.
   */
  private AtomicBoolean restoring = new AtomicBoolean();
  private WifiApState state = WifiApState.DEFAULT;
  private IpAddressUtil ipHelper;
  /** 用于异步返回的回调 */
  private HashSet callbacks;
  int checkCount = 0;
  /**
   * Poll limit: with runs about a second apart, an open attempt times out roughly sixteen seconds
   * after it starts.
   */
  static int maxCheckCount = 16;
  Handler handler;
  /**
   * One shared instance, so removeCallbacks in closeWifiApInternal can cancel a pending poll.
   */
  Runnable checkRunnable = new CheckWifiApTask(this);

  public HotspotManager(Context context) {
      this.context = context;
      ipHelper = new IpAddressUtil(this.context);
      handler = new Handler(Looper.getMainLooper());
      wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
      WifiInfo wifiInfo = wifiManager.getConnectionInfo();
      macAddress = wifiInfo.getMacAddress();
      callbacks = new HashSet();
      hotspotInfo = new HotspotInfo();
  }
  
  /**
   * Common end point for open success, open failure and close; restoring after an error runs on a
   * new thread because restoreWifiState sleeps between retries.
   */
  private void onResultCode(int resultCode) {
      // Only 200 counts as success; 400 and 500 both fall into the else branch and mark the
      // hotspot CLOSED.
      if (resultCode == ResultCode.ResultCodeOK.getCode()) { // 成功
          state = WifiApState.OPENED;
          if (AppConfig.enabled) {
              Log.i("SimpleServer", "start");
          }
          // start server
          FileServer.startServer();
      } else { // 失败
          state = WifiApState.CLOSED;
      }

      // callback返回
      synchronized (callbacks) {
          for (Object callback : callbacks) { // 遍历回调
              ResultCallback resultCallback = (ResultCallback) callback;
              resultCallback.onResult(resultCode);
          }
          // Clearing means each callback hears one result; it must be passed again on the next
          // open.
          callbacks.clear(); // clear all callbacks
      }
      // Closed (500) skips this, since closeWifiApInternal already runs restoreWifiState before
      // reporting.
      if (resultCode == ResultCode.ResultCodeError.getCode()) {
          new Thread(new Runnable() {
              @Override
              public void run() {
                  restoreWifiState();
              }
          }).start();
      }
  }

  /**
   * On models whose name contains HTC, copies SSID and BSSID into the vendor hotspot profile kept
   * in a hidden WifiConfiguration field (named differently from API level M on), turns DHCP on and
   * sets the security type to open. Reflection failures are swallowed, keeping whatever was
   * already written.
   */
  @SuppressWarnings("rawtypes")
  private static void applyHtcProfile(WifiConfiguration wifiConfig) {
      if (!Build.MODEL.contains("HTC")) {
          return;
      }
      try {
          Class cls = WifiConfiguration.class;
          Field field = null;
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
              field = cls.getDeclaredField("mHtcHotspotProfile");
          } else {
              field = cls.getDeclaredField("mWifiApProfile");
          }
          field.setAccessible(true);
          Object object = field.get(wifiConfig);
          field.setAccessible(false);

          if (object != null) {
              Field f;
              f = object.getClass().getDeclaredField("SSID");
              f.setAccessible(true);
              f.set(object, wifiConfig.SSID);
              f.setAccessible(false);

              f = object.getClass().getDeclaredField("BSSID");
              f.setAccessible(true);
              f.set(object, wifiConfig.BSSID);
              f.setAccessible(false);

              f = object.getClass().getDeclaredField("dhcpEnable");
              f.setAccessible(true);
              f.setInt(object, 1);
              f.setAccessible(false);

              f = object.getClass().getDeclaredField("secureType");
              f.setAccessible(true);
              f.set(object, "open");
              f.setAccessible(false);
          }
      } catch (Exception e) {
      }
  }

  /** 通知打开热点的结果 */
  void notifyOpenResult(boolean result){
      if(result){ // 成功
          onResultCode(ResultCode.ResultCodeOK.getCode());
      }else{  // 失败
          onResultCode(ResultCode.ResultCodeError.getCode());
      }
  }
  
  /**
   * Calls the hidden setWifiApConfiguration; returns false if the method is missing, throws or
   * reports failure.
   */
  private boolean setWifiApConfig(WifiConfiguration config) {
      boolean ok = false;
      try {
          Method method = wifiManager.getClass().getMethod("setWifiApConfiguration", WifiConfiguration.class);
          ok = (Boolean) method.invoke(wifiManager, config);
      } catch (Exception e) {
      }
      return ok;
  }
  
  /**
   * True only if an AP is up and its configured SSID equals hotspotInfo's, which openShareWifiAp
   * has already set to the requested name.
   */
  private boolean isOpenedWithOwnSsid() {
      boolean isTheSsidAp = false;
      if(isWifiApEnabled()){
          try{
              WifiConfiguration config = getWifiApConfigIfEnabled();
              if(config != null && config.SSID != null
                      && config.SSID.equals(hotspotInfo.getSsid())) {
                  isTheSsidAp = true;
              }
          }catch(Exception e){
              
          }
      }
      return isTheSsidAp;
  }
  
  /** 在打开热点之前存储网络状态 */
  private synchronized void saveWifiState() {
      // Runs its body once per session: started becomes true here and is reset when
      // restoreWifiState finishes, so the next open captures fresh state.
      WifiHotspotFacade wifiFacade = new WifiHotspotFacade(context);
      boolean prevStarted = started.getAndSet(true);
      if (prevStarted) {
          return;
      }

      this.wasWifiEnabled = wifiFacade.isWifiEnabled();
      this.previousSsid = wifiFacade.getConnectedSsid();;
      // save the mobile data enabled state
      this.wasMobileDataEnabled = wifiFacade.isMobileDataEnabled();
  }
  
  /** 在结束热点打开热点之后恢复网络状态 */
  private void restoreWifiState() {
      Log.d("wifi", "wifi want restore!");
      // Nothing to restore unless saveWifiState ran; getAndSet lets only the first of overlapping
      // callers through.
      boolean prevStarted = started.get();
      if (!prevStarted || restoring.getAndSet(true)) {
          return;
      }
      Log.d("wifi", "wifi start restore!");
      try {
          // Repeats the AP teardown of closeWifiApInternal because a failed open reaches here with
          // the AP possibly still on.
          if (savedConfig != null && savedConfig.SSID != null) {
              applyHtcProfile(savedConfig);
              setWifiApConfig(savedConfig);
          } else {
              setWifiApConfig(null);
          }

          try {
              // Disabled once with null and again with the saved config; savedConfig is cleared
              // only if both calls succeed.
              Method setWifiApEnabledMethod = wifiManager.getClass().getMethod("setWifiApEnabled",
                      WifiConfiguration.class, boolean.class);
              // disable first
              setWifiApEnabledMethod.invoke(wifiManager, null, false);
              
              ((Boolean) setWifiApEnabledMethod.invoke(wifiManager, savedConfig, false)).booleanValue();
              savedConfig = null;
          } catch (Exception e) {
              
          }

          try {
              WifiHotspotFacade wifiFacade = new WifiHotspotFacade(context);
              boolean isMobileDataEnabled = true || wifiFacade.isMobileDataEnabled();
              // Mobile data is switched back on only if it was on before the open and is off now.
              if (isMobileDataEnabled && wasMobileDataEnabled && !wifiFacade.isMobileDataEnabled()) {
                  wifiFacade.enableMobileData();
              }
              // restore wifi state
              if (wasWifiEnabled) {
                  // Up to three attempts 100 ms apart; a success is followed by a one-second wait
                  // before the reconnect step.
                  for (int i = 0; i < 3; i++) {
                      Log.d("wifi", "wifi want enable!");
                      boolean ok = wifiFacade.enableWifi();
                      if (ok) {
                          try{
                              Thread.sleep(1000);
                          }catch(Exception e){
                              
                          }
                          Log.d("wifi", "wifi enable succeed!");
                          break;
                      }
                      try {
                          Thread.sleep(100);
                      } catch (Exception e) {
                          
                      }
                  }
                  // Rejoins only when an SSID was recorded and the current one is null or differs;
                  // connectWifi retries three times itself, so this makes up to nine tries in all.
                  if (!TextUtils.isEmpty(previousSsid) &&
                          (wifiFacade.getConnectedSsid() == null || !wifiFacade.getConnectedSsid().equals(previousSsid))) {
                      for (int i = 0; i < 3; i++) {
                          boolean ok = wifiFacade.connectWifi(previousSsid);
                          if (ok) {
                              try {
                                  Thread.sleep(1000);
                              } catch (Exception e) {
                              }
                              break;
                          }
                          try {
                              Thread.sleep(100);
                          } catch (Exception e) {
                          }
                      }
                  }
              }
          } finally {
              restoring.set(false);
          }
      } finally {
          // Runs even if a step throws, so a later open can save state again.
          started.set(false);
          restoring.set(false);
      }
  }
  
  /**
   * create a wifi AP means close the current wifi and create a new
   * AP(personal AP)
   */
  private boolean startWifiAp() {
      // Switches station Wi-Fi off, then enables the AP through the hidden setWifiApEnabled using
      // the requested SSID and the device MAC as BSSID. A reflection failure reports Error through
      // onResultCode at once and returns false; a SecurityException from setWifiEnabled just
      // returns false.
      boolean bRet = false;
      try {
          // disable wifi first
          wifiManager.setWifiEnabled(false);
          try {
              WifiConfiguration wifiConfig = new WifiConfiguration();
              wifiConfig.SSID = hotspotInfo.getSsid();
              hotspotInfo.setBssid(macAddress);
              wifiConfig.BSSID = macAddress;
              // Bit 0 is AuthAlgorithm.OPEN and there is no pre-shared key, so the AP has no
              // password.
              wifiConfig.allowedAuthAlgorithms.set(0);
              wifiConfig.preSharedKey = null;
              applyHtcProfile(wifiConfig);
              Method setWifiApMethod = wifiManager.getClass().getMethod("setWifiApEnabled",
                      WifiConfiguration.class, boolean.class);
              bRet = (Boolean) setWifiApMethod.invoke(wifiManager, wifiConfig, true);
          } catch (Exception ex) {
              onResultCode(ResultCode.ResultCodeError.getCode());
              bRet = false;
          }
      } catch (SecurityException ex) {
      }
      return bRet;
  }
  /** 获取wifi AP config */
  private WifiConfiguration getWifiApConfig() {
      // Reads the current AP configuration through the hidden getWifiApConfiguration; null on any
      // failure.
      WifiConfiguration wifiConfig = null;
      try {
          Method method = wifiManager.getClass().getMethod("getWifiApConfiguration");
          method.setAccessible(true);
          wifiConfig = (WifiConfiguration) method.invoke(wifiManager);
      } catch (Exception e) {
      }
      return wifiConfig;
  }
  
  /**
   * Same read as getWifiApConfig, but null unless an AP is enabled.
   */
  private WifiConfiguration getWifiApConfigIfEnabled() {
      boolean enabled = isWifiApEnabled();
      if (enabled) {
          WifiConfiguration wifiConfig = null;
          try {
              Method method = wifiManager.getClass().getMethod("getWifiApConfiguration");
              method.setAccessible(true);
              wifiConfig = (WifiConfiguration) method.invoke(wifiManager);
              return wifiConfig;
          } catch (Exception e) {
          }
      }
      return null;
  }

  /** 关闭wifi热点 */
  private boolean closeWifiApInternal() {
      // Cancels a pending poll first so no late open result follows the close. Returns true when
      // already CLOSED; otherwise disables the AP as restoreWifiState does. The finally block then
      // restores the network and reports Closed (500), which sets CLOSED and empties the callback
      // set.
      boolean ok = true;
      handler.removeCallbacks(checkRunnable);
      try {
          if (state != WifiApState.CLOSED) {
              state = WifiApState.CLOSING;
              if (savedConfig != null && savedConfig.SSID != null) {
                  applyHtcProfile(savedConfig);
                  setWifiApConfig(savedConfig);
              } else {
                  setWifiApConfig(null);
              }

              Method setWifiApEnabledMethod = wifiManager
                      .getClass().getMethod("setWifiApEnabled", WifiConfiguration.class,
                              boolean.class);
              // disable first
              setWifiApEnabledMethod.invoke(wifiManager, null,
                      false);
              ok = (Boolean) setWifiApEnabledMethod.invoke(
                      wifiManager, savedConfig, false);
              savedConfig = null;
          }
      } catch (Exception ex) {
          ok = false;
      } finally {
          restoreWifiState();
          onResultCode(ResultCode.ResultCodeClosed.getCode());
      }
      return ok;
  }

  /**
   * open ap(must be personal AP)
   * @param ssid 热点名称
   * @param callback 打开结果回调
   * @return 热点信息,打开失败时返回null
   * */
  public final synchronized HotspotInfo openShareWifiAp(String ssid, ResultCallback callback) {
    // Blocks the calling thread about a second after turning Wi-Fi off. Four paths follow: already
    // OPENED with this SSID reports OK at once when a callback is given; an open in progress just
    // adds the callback; an AP already up with this SSID is polled after 500 ms; otherwise the
    // device config is saved, any running AP is disabled, a new one is started and polling begins
    // after 1 s. Returns null only when startWifiAp reports false, and ssid must not be null.
    new WifiManagerHelper().disableWifi();
    try{
    Thread.sleep(1000);
    }catch(Exception e){
        
    }
    // if already opened
    if (ssid.equals(hotspotInfo.getSsid()) && state == WifiApState.OPENED) {
        Log.e("WifiAp","[openShareWifiAP]CurrentState.OPENED>>>>>end");
        if(callback!=null){
            synchronized (callbacks) {
                // 当前回调未在打开热点列表内则需要放入其中
                if (callback != null && !callbacks.contains(callback)) {
                    callbacks.add(callback);
                }
                notifyOpenResult(true);// 返回ok
            }
        }
        return hotspotInfo;
    }

    saveWifiState();

    // Reset so the new attempt gets all sixteen polls.
    checkCount = 0;
    // 在打开热点过程中,所有回调都应该放入回调列表之中
    hotspotInfo.setSsid(ssid); // 准备打开新热点
    synchronized (callbacks) {
        // 当前回调未在打开热点列表内则需要放入其中
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
        
        Log.e("WifiAp","[openShareWifiAP]CurrentState.OPENNING>>>>>start");
        // A caller arriving mid-open only joins the callback set; hotspotInfo already holds its
        // SSID even if another name is being opened.
        if(state == WifiApState.OPENNING){
            Log.e("WifiAp","[openShareWifiAP]CurrentState.OPENNING>>>>>end");
            return hotspotInfo;
        }
    }
    // 当前状态更新为正在打开
    state = WifiApState.OPENNING;
    // if the current AP has the same ssid with the SSID we want
    if (isOpenedWithOwnSsid()) {
        Log.e("WifiAp","[openShareWifiAP]isTheSSIDAP >>>>> ");
        handler.postDelayed(checkRunnable, 500); // 第一次延迟500ms
    } else {

        if (savedConfig == null) {
            try {
                savedConfig = getWifiApConfig();
            } catch (Throwable ex) {
             }
        }

        // An AP running under another SSID is disabled before ours starts; errors are ignored.
        if (isWifiApEnabled()){
            Log.e("WifiAp","[openShareWifiAP]isWifiApEnabled >>>>> ");
            try {
            Method setWifiApEnabledMethod = wifiManager.getClass().getMethod("setWifiApEnabled",
                    WifiConfiguration.class, boolean.class);
            // disable first
            setWifiApEnabledMethod.invoke(wifiManager, null, false);
            } catch (Throwable ex) {
            }
        }
        // start wifi ap
        boolean result = startWifiAp();
        // 第一次延迟1s
        handler.postDelayed(checkRunnable, 1000);

        if (!result) {
            return null;
        }
    }

    return hotspotInfo;
}
  
  /**
   * The most recently requested SSID, set before the open is attempted.
   */
  public final String getSsid() {
      return hotspotInfo.getSsid();
  }
  
  /**
   * close wifi AP, and then reopen the wifi
   */
  public final boolean closeWifiAp() {
      return closeWifiApInternal();
  }

  /**
   * Any reflection failure reads as false, so CheckWifiApTask can still succeed through its
   * address check.
   */
  public final boolean isWifiApEnabled() {
      boolean isWifiAp = false;
      try {
          Method method = wifiManager.getClass().getMethod("isWifiApEnabled");
          method.setAccessible(true);
          isWifiAp = (Boolean) method.invoke(wifiManager);
      } catch (Exception e) {
      }
      return isWifiAp;
  }

}
