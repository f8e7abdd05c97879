/*
 * Handles the Wi-Fi side of a sharing session. It joins a given network, opens or closes a
 * hotspot, scans for hotspots whose SSIDs SsidUtil.parseSsid accepts, and saves and later restores
 * the radio state. Radio work goes to a WifiManagerHelper and a WifiApManager. Outcomes reach
 * callers as integer message codes on their handlers, and waits that may take seconds run as tasks
 * on GlobalThread's executor or on a new thread. Each broadcast receiver has its own registered
 * flag, so the unregister methods and release can be called repeatedly. connectWifi clears
 * connectStarted and markConnecting claims it, so only the first claim per attempt succeeds.
 */
package com.dalbemex.wifi;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import com.dalbemex.nearfield.util.GlobalData;
import com.dalbemex.nearfield.util.GlobalThread;
import com.dalbemex.nearfield.util.SDKLog;
import com.dalbemex.wifi.callback.OperationCallback;
import com.dalbemex.wifi.hotspot.SsidInfo;
import com.dalbemex.wifi.hotspot.SsidUtil;
import com.dalbemex.wifi.hotspot.WifiApHelper;
import com.dalbemex.wifi.hotspot.WifiApState;
import com.dalbemex.wifi.info.ApCircleInfo;
import com.dalbemex.wifi.receiver.WifiApStatusChangeReceiver;
import com.dalbemex.wifi.receiver.WifiRSSIChangeReceiver;
import com.dalbemex.wifi.receiver.WifiSearchResultReceiver;
import com.dalbemex.wifi.receiver.WifiStateChangeReceiver;
import com.qihoo360.transfer.android.common.log.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * WIFI连接管理服务
 */
public final class WifiConnector {

    public static long connectTimeout = 3000;

    /**
     * SSID of the latest connectWifi attempt with double quotes removed.
     */
    String connectingSsid;
    Context context;
    WifiManagerHelper wifiHelper;
    WifiApManager apHelper;

    /**
     * Written without the lock by connectWifi and under the lock by markConnecting; volatile keeps
     * the reset visible to other threads.
     */
    volatile boolean connectStarted = false;

    private WifiStateChangeReceiver wifiStateReceiver;
    private WifiApStatusChangeReceiver apStatusReceiver;
    /**
     * Set by the matching register method and cleared by the matching unregister method, which
     * skips unregisterReceiver when it is false.
     */
    private boolean apReceiverRegistered = false;
    private WifiRSSIChangeReceiver rssiReceiver;
    private boolean rssiRegistered = false;

    private WifiStateChangeReceiver connectStateReceiver;
    private WifiSearchResultReceiver searchResultReceiver;
    private boolean stateRegistered = false;
    private boolean searchRegistered = false;
    /**
     * Created on the first saveWifiState call and reused afterwards; while it is null,
     * restoreWifiState does nothing and restoreApState turns the hotspot off.
     */
    private WifiStateRestorer wifiStateSnapshot;

    /**
     * Keyed by the raw scan SSID, so scan results sharing one SSID leave only the last one seen.
     */
    private Map foundCircles;

    public WifiConnector(Context context) {
        this.context = context;
        wifiHelper = new WifiManagerHelper();
        apHelper = new WifiApManager(this.context);

        foundCircles = new ConcurrentHashMap();

        SDKLog.info("------ Clear FoundShareCircles.");
    }

    /**
     * On success ApEnableTask does the waiting on the shared executor and reports to handler; an
     * immediate refusal sends 3 at once.
     */
    void startAp(WifiConfiguration configuration, Handler handler) {
        if (apHelper.setApEnabled(configuration, true)) {
            GlobalThread.getExecutor().execute(new ApEnableTask(this, handler));
        } else {
            SDKLog.info("Open ap failed. direct failed after setwifiapenable");
            handler.sendEmptyMessage(3);
        }
    }

    private synchronized void registerRssiReceiver(Handler handler, String targetSsid) {
        rssiReceiver = new WifiRSSIChangeReceiver(handler, targetSsid);

        IntentFilter rssiFilter = new IntentFilter();
        rssiFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);

        // Registered on context itself, not its application context, matching
        // unregisterRssiReceiver.
        context.registerReceiver(rssiReceiver, rssiFilter);
        rssiRegistered = true;

        SDKLog.info("Registe Connect Service.");
    }

    public static void notifyRestored(Handler handler) {
        SDKLog.info("通知上层已经恢复");
        handler.sendEmptyMessage(5);
    }

    /**
     * Synchronized test-and-set: the first call after connectWifi clears the flag returns true,
     * and later calls return false until the next reset.
     */
    final synchronized boolean markConnecting() {
        if (!connectStarted) {
            connectStarted = true;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Turns the hotspot off if it is on, then switches station Wi-Fi on; disableAp only schedules
     * the shutdown, so Wi-Fi is enabled without waiting for the hotspot to finish closing.
     */
    private void disableWifiForAp() {
        if (apHelper.isApEnabled()) {
            disableAp(new LooperHandler(this, context.getMainLooper()));
        }
        wifiHelper.enableWifi();
    }

    /**
     * Switches station Wi-Fi off through the helper.
     */
    private void enableWifi() {
        wifiHelper.disableWifi();
    }

    public final void disableAp(Handler handler) {
        if (apHelper.isApEnabled()) {
            // Passes a null configuration with the off switch; ApDisableTask then waits for the
            // result and reports to handler.
            apHelper.setApEnabled(null, false);
            GlobalThread.getExecutor().execute(new ApDisableTask(this, handler));
        } else {
            SDKLog.info("Ap已经是关闭状态，返回成功");
            handler.sendEmptyMessage(5);
        }
    }

    public final void clearUnusedConfigurations(Handler handler, boolean bStart) {
        boolean bWifiStart = bStart;

        if (bWifiStart) {
            wifiHelper.enableWifi(); // 打开wifi
        }

        // startScan returns false when Wi-Fi is not on within about 3 seconds; then only 772 is
        // sent and no configurations are removed.
        if (wifiHelper.startScan()) {
            try {
                boolean bsucc = false;
                List configuredNetworks = wifiHelper.getConfiguredNetworks();
                if (configuredNetworks != null) {
                    Iterator iteratorConfigured = configuredNetworks.iterator();
                    while (iteratorConfigured.hasNext()) {
                        WifiConfiguration wifiConfiguration = (WifiConfiguration) iteratorConfigured.next();
                        SsidInfo ssidInfo;
                        // Saved configurations hold quoted SSIDs, so quotes are stripped before
                        // parsing; each network whose name SsidUtil recognises is removed.
                        ssidInfo = SsidUtil.parseSsid(wifiConfiguration.SSID.replace("\"", ""));
                        if (ssidInfo != null) {
                            SDKLog.info("need to forget config: "
                                    + wifiConfiguration.SSID
                                    + " --- shareCircleName: "
                                    + ssidInfo.shareCircleName);

                            Log.e("REMOVE", "[clearNouseConfiguration]" + wifiConfiguration.SSID);
                            bsucc = wifiHelper.removeNetwork(wifiConfiguration.networkId);
                            Log.e("REMOVE", "[clearNouseConfiguration]" + bsucc);
                        }
                    }

                    // bsucc only feeds the log lines; a failed removal or save does not change
                    // which message is sent.
                    bsucc = wifiHelper.saveConfiguration();
                    Log.e("REMOVE", "[clearNouseConfiguration]" + bsucc);
                }
            } catch (Exception e) {
                // An exception stops the remaining removals, but the RSSI receiver is still
                // dropped and both 771 and 770 are still sent.
                Log.e("REMOVE", "[clearNouseConfiguration][error]  " + e);
                SDKLog.info(android.util.Log.getStackTraceString(e));
            }

            // refreshShareCircleList sends 771 with the list before 770 is sent here.
            unregisterRssiReceiver();
            refreshShareCircleList(handler);
            handler.sendEmptyMessage(770);
        } else {
            handler.sendEmptyMessage(772);
        }
    }

    public final void restoreWifiState(OperationCallback restoreCallback) {
        if (wifiStateSnapshot != null) {
            SDKLog.info("restoreWifiState  .");
            wifiStateSnapshot.restoreState(restoreCallback);
        }
    }

    public final void connectWifi(String ssid, String password, int type, Handler handler, boolean enableWifi) {
        SDKLog.info("Start connect to " + ssid);
        if (enableWifi) {
            this.wifiHelper.enableWifi();
        }

        // Quotes are removed for connectingSsid only; the raw ssid still goes to connectToNetwork
        // and to the RSSI receiver.
        connectingSsid = ssid.replace("\"", "");

        int netid = wifiHelper.connectToNetwork(ssid, password, type, "wt");
        if (netid >= 0) {
            SDKLog.info("true addNetwork: ssid: " + ssid);
            // The flag is cleared before the RSSI receiver and ConnectWaiter start, so the next
            // markConnecting call for this attempt succeeds.
            connectStarted = false;
            registerRssiReceiver(new RssiHandler(this, context.getMainLooper(), handler), ssid);
            GlobalThread.getExecutor().execute(new ConnectWaiter(this, handler, netid));
        } else {
            // 260 is sent when the helper returns a negative id, e.g. when Wi-Fi is not on within
            // its wait or the network could not be added or enabled.
            handler.sendEmptyMessage(260);
            SDKLog.info("false addNetwork: " + ssid);
        }
    }

    public final void openAp(String ssid, String password, boolean closeData, Handler handler) {
        SDKLog.info("Open ap ssid: " + ssid);
        // Type 17 with prefix "ap"; 17 is the same type connectToNetwork uses for an empty
        // password.
        WifiConfiguration config = WifiApHelper.createConfiguration(ssid, password, 17, "ap");
        if (closeData && apHelper.isMobileDataEnabled()) {
            apHelper.disableMobileData();
        }
        WifiConfiguration oldConfig = apHelper.getApConfiguration();
        // getApState may return null for an unmapped code, which is handled like any state other
        // than ENABLED and goes straight to startAp.
        if (apHelper.getApState() == WifiApState.ENABLED) {
            // A hotspot that is already on with the same SSID (quotes ignored) sends 2 without
            // touching the hotspot; a different SSID closes the current hotspot first, and
            // OpenApHandler starts the new one once disableAp reports 5.
            if (oldConfig != null && WifiApHelper.equalsIgnoreQuotes(config.SSID, oldConfig.SSID)) {
                SDKLog.info("Same ssid Ap is already opened.");
                handler.sendEmptyMessage(2);
            } else {
                disableAp(new OpenApHandler(this, context.getMainLooper(), handler, config));
            }
        } else {
            startAp(config, handler);
        }
    }

    public final boolean disconnectWifi() {
        return this.wifiHelper.disconnectWifi();
    }

    public final boolean forgetConnectedNetwork() {

        WifiInfo connectedInfo = wifiHelper.getConnectionInfo();

        // getSSID is parsed as returned, quotes included, unlike clearUnusedConfigurations which
        // strips them first.
        SsidInfo ssidInfo = SsidUtil.parseSsid(connectedInfo.getSSID());

        // The result is the disconnect outcome only; the configuration is removed only when the
        // SSID is recognised, and the result of that removal is dropped.
        boolean ret = this.wifiHelper.disconnectWifi();

        if (ssidInfo != null) {
            wifiHelper.removeNetwork(connectedInfo.getNetworkId()); // 删除已经连接的wifi config
        }

        return ret;
    }

    public final void saveWifiState() {

        if (wifiStateSnapshot == null) {
            SDKLog.info("saveWifiState");
            wifiStateSnapshot = new WifiStateRestorer(this, (byte) 0);
        }

        WifiStateRestorer snapshot = wifiStateSnapshot;
        SDKLog.info("----- save the phone state. -----");
        // Every call overwrites all fields of the one snapshot, so the state saved last is what
        // restoreWifiState and restoreApState use.
        snapshot.mobileDataEnabled = snapshot.owner.apHelper.isMobileDataEnabled();
        snapshot.hadApOn = snapshot.owner.apHelper.isApEnabled();
        snapshot.apClosedBefore = !snapshot.hadApOn;
        snapshot.savedConfig = snapshot.owner.apHelper.getApConfiguration();
        snapshot.hadWifiOn = snapshot.owner.wifiHelper.isWifiEnabled();
        // -1 marks that no network was connected, either because Wi-Fi was off or because
        // isConnected was false.
        if (snapshot.hadWifiOn && snapshot.owner.wifiHelper.isConnected()) {
            snapshot.savedNetworkId = snapshot.owner.wifiHelper.getNetworkId();
        } else {
            snapshot.savedNetworkId = -1;
        }
    }

    public final synchronized void registerApStatusReceiver(Handler handler) {
        apStatusReceiver = new WifiApStatusChangeReceiver(handler);
        IntentFilter apFilter = new IntentFilter();
        apFilter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
        // Registered on the application context, which unregisterApStatusReceiver also uses; the
        // action is the hotspot state broadcast given as a literal string.
        context.getApplicationContext().registerReceiver(apStatusReceiver, apFilter);

        apReceiverRegistered = true;
        SDKLog.info("Registe Create Ap Service.");
    }

    public final synchronized void unregisterApStatusReceiver() {
        try {
            if (apReceiverRegistered) {
                // The flag is cleared before unregistering, so an unregister that throws is logged
                // and not attempted again.
                apReceiverRegistered = false;
                context.getApplicationContext().unregisterReceiver(apStatusReceiver);
                SDKLog.info("Unregiste Create Ap Service.");
            }
        } catch (Exception e) {
            SDKLog.info(android.util.Log.getStackTraceString(e));
        }
    }

    public final synchronized void registerStateReceiver(Handler handler) {
        wifiStateReceiver = new WifiStateChangeReceiver(handler);

        IntentFilter connectFilter = new IntentFilter();
        connectFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);

        context.registerReceiver(wifiStateReceiver, connectFilter);

        stateRegistered = true;
        SDKLog.info("Registe Connect Service.");
    }

    public final synchronized void unregisterRssiReceiver() {
        try {
            if (rssiRegistered) {
                rssiRegistered = false;
                context.unregisterReceiver(rssiReceiver);
                SDKLog.info("Unregiste RSSI Service.");
            }
        } catch (Exception e) {
            SDKLog.info(android.util.Log.getStackTraceString(e));
        }
    }

    /**
     * Both receivers share one handler and one flag, so unregisterSearchReceiver removes them
     * together.
     */
    public final synchronized void registerSearchReceiver(Handler handler) {
        connectStateReceiver = new WifiStateChangeReceiver(handler);
        searchResultReceiver = new WifiSearchResultReceiver(handler);
        context.getApplicationContext().registerReceiver(connectStateReceiver,
                new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        context.getApplicationContext().registerReceiver(searchResultReceiver,
                new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));

        searchRegistered = true;
        SDKLog.info("Registe Search Service.");
    }

    public final Collection refreshShareCircleList(Handler handler) {
        // With no handler, the results a scan announced are read without starting another scan.
        List scanInfoList = handler != null ? wifiHelper.getScanResults() : ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getScanResults();
        Collection<ApCircleInfo> shareCircleList = new ArrayList<ApCircleInfo>();

        // With a handler, wifiHelper.getScanResults starts a scan but hands back the results
        // already stored, not those of the new scan.
        if (scanInfoList != null && scanInfoList.size() > 0) {
            SDKLog.info("refreshShareCircleList... get wifi list");
            SsidInfo ssidInfo;
            ApCircleInfo result;
            // Cleared only for a non-empty scan list, so an empty scan leaves old entries in
            // foundCircles while returning an empty list.
            foundCircles.clear();
            Iterator iterator = scanInfoList.iterator();
            while (iterator.hasNext()) {
                ScanResult scanInfo = (ScanResult) iterator.next();
                ssidInfo = SsidUtil.parseSsid(scanInfo.SSID);
                if (ssidInfo != null) {
                    SDKLog.debug(
                            "shareCircleName: "
                                    + ssidInfo.shareCircleName
                                    + " - SSID: "
                                    + scanInfo.SSID
                                    + " - appInfo: "
                                    + GlobalData.appInfo.name);

                    // password carries the raw SSID and label the BSSID; the second constructor
                    // argument is the 17/18/19 code from getSecurityType.
                    result = new ApCircleInfo(ssidInfo.shareCircleName, WifiManagerHelper.getSecurityType(scanInfo));
                    result.password = scanInfo.SSID;
                    result.label = scanInfo.BSSID;
                    String capabilities = scanInfo.capabilities.toLowerCase();
                    int securityType = 0;
                    // Order matters: wapi-psk and wapi-cert are tested before psk, since
                    // "wapi-psk" also contains "psk". For example, "[WPA2-PSK-CCMP][ESS]"
                    // lowercases to a string containing "psk" and gets 2, while "[ESS]" matches
                    // nothing and stays 0.
                    if (capabilities.contains("wapi-psk")) {
                        securityType = 4;
                    } else if (capabilities.contains("wapi-cert")) {
                        securityType = 5;
                    } else {
                        if (capabilities.contains("wep")) {
                            securityType = 1;
                        } else {
                            if (capabilities.contains("psk")) {
                                securityType = 2;
                            } else {
                                if (capabilities.contains("eap")) {
                                    securityType = 3;
                                } else {
                                    if (capabilities.contains("wap")) {
                                        securityType = 6;
                                    }
                                }
                            }
                        }
                    }
                    // Only securityType 0 leaves shortName empty; any secured network gets a
                    // password that SsidUtil.generatePassword derives from its share circle name.
                    if (securityType == 0) { // 无密码
                        result.shortName = "";
                    } else {
                        result.shortName = SsidUtil.generatePassword(result.shareCircleName);
                    }

                    SDKLog.debug("Found WifiAP " + result.shareCircleName + " created by " + GlobalData.appInfo.name);
                    foundCircles.put(scanInfo.SSID, result);
                }
            }

            // Copies the map values into the result, skipping any that ApCircleInfo.equals reports
            // as already added.
            if (foundCircles.size() > 0) {
                shareCircleList.clear();
                if (foundCircles.size() > 0) {
                    Collection<ApCircleInfo> foundCircleList = foundCircles.values();
                    Iterator<ApCircleInfo> foundCircleListIterator = foundCircleList.iterator();
                    while (foundCircleListIterator.hasNext()) {
                        ApCircleInfo searchCircle = (ApCircleInfo) foundCircleListIterator.next();
                        if (shareCircleList.contains(searchCircle)) {
                            continue;
                        } else {
                            shareCircleList.add(searchCircle);
                        }
                    }
                }
            }

        }

        // 771 carries the list, possibly empty, in msg.obj.
        if (handler != null) {
            Message msg = new Message();
            msg.what = 771;
            msg.obj = shareCircleList;
            handler.sendMessage(msg);
            SDKLog.info("InSearch, New Scanresult is OK.");
        }

        // Every call with a handler starts a new thread, even with no results.
        if (handler != null) new Thread(new DelayedRestartTask(this)).start();

        return shareCircleList;
    }

    public final synchronized void unregisterStateReceiver() {
        try {
            if (stateRegistered) {
                stateRegistered = false;
                context.unregisterReceiver(wifiStateReceiver);
                SDKLog.info("Unregiste Connect Service.");
            }
        } catch (Exception e) {
            SDKLog.info(android.util.Log.getStackTraceString(e));
        }
    }

    public final synchronized void unregisterSearchReceiver() {
        try {
            if (searchRegistered) {
                searchRegistered = false;
                context.getApplicationContext().unregisterReceiver(connectStateReceiver);
                context.getApplicationContext().unregisterReceiver(searchResultReceiver);
                SDKLog.info("Unregiste Search Service.");
            }
        } catch (Exception e) {
            SDKLog.info(android.util.Log.getStackTraceString(e));
        }
    }

    /**
     * 恢复分享前的热点状态：原来开着就按原配置重新打开，否则关闭
     */
    final void restoreApState(Handler handler) {
        // savedConfig may be null if getApConfiguration failed when the state was saved; it is
        // passed to startAp as is.
        if (wifiStateSnapshot != null && wifiStateSnapshot.hadApOn) {
            startAp(wifiStateSnapshot.savedConfig, handler);
        } else {
            disableAp(handler);
        }
    }

    /**
     * 释放：注销所有广播接收器
     */
    public final void release() {
        // Each unregister checks its own flag, so release skips receivers that were never
        // registered.
        unregisterApStatusReceiver();
        unregisterStateReceiver();
        unregisterSearchReceiver();
        unregisterRssiReceiver();
    }

    public final void restoreState() {
        // waitForWifiEnabled may block about 3 seconds when Wi-Fi is off. Either branch ends with
        // the radio in the state it observed: if on, Wi-Fi goes off, the hotspot closes and Wi-Fi
        // comes on again; if off, the hotspot closes and Wi-Fi is switched on, then off.
        if (wifiHelper.waitForWifiEnabled()) {
            enableWifi();
            disableWifiForAp();
        } else {
            disableWifiForAp();
            enableWifi();
        }
    }

}
