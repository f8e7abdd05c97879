/*
 * Drives the phone's hotspot and Wi-Fi client through WifiApAdmin and WifiAdmin to open or close a
 * hotspot, join a peer's network, scan for peers, and save and restore the prior network state.
 * Most operations report back asynchronously by sending an integer Message.what to a
 * caller-supplied Handler, and long waits poll on GlobalThread's executor rather than the caller's
 * thread. Scan results whose SSIDs WifiSSIDNameCodec can decode become ApShareCircleInfo entries
 * in a map keyed by SSID. openWifiAp first waits for any other running hotspot to stop (code 5)
 * before enabling the new one. connectWifi ends by asking DataTransferCenter to open a socket to
 * the ".1" address of the joined subnet.
 */
package com.qihoo360.xysdk.wifi;

import android.content.Context;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.qihoo360.feichuan.datatransfer.DataTransferCenter;
import com.qihoo360.feichuan.engine.SettingCenter;
import com.qihoo360.feichuan.util.Utils;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.ui.activity.CreateGroupActivity;
import com.qihoo360.xysdk.socket.SocketMessage;
import com.qihoo360.xysdk.wifi.callback.CommonOpResult;
import com.qihoo360.xysdk.wifi.dao.ApShareCircleInfo;
import com.qihoo360.xysdk.wifi.direct.DirectUtils;
import com.qihoo360.xysdk.wifi.receiver.WifiApStatusChangeReceiver;
import com.qihoo360.xysdk.wifi.receiver.WifiSearchResultReceiver;
import com.qihoo360.xysdk.wifi.receiver.WifiStateChangeReceiver;
import com.qihoo360.xysdk.wifi.util.GlobalThread;
import com.qihoo360.xysdk.wifi.util.SSIDInfo;
import com.qihoo360.xysdk.wifi.util.WifiSSIDNameCodec;
import com.qihoo360.xysdk.vendor.socket.util.IPUtil;
import com.qihoo360.xysdk.wifi.util.WifiUtil;
import com.qihoo360.xysdk.wifi.util.WifiUtil.WifiApStatus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * AP模式封装类，开启、关闭wifiAp，连接wifi，搜索wifiHotspot
 */
public class WifiApManagerAdmin {
    /**
     * Values returned by getSecurity; refreshShareCircleList only distinguishes SECURITY_NONE,
     * which gives an empty shared key, from every other value.
     */
    private static final int SECURITY_NONE = 0;
    private static final int SECURITY_WEP = 1;
    private static final int SECURITY_PSK = 2;
    private static final int SECURITY_EAP = 3;
    private static final int SECURITY_WAPI_PSK = 4;
    private static final int SECURITY_WAPI_CERT = 5;
    private static final int SECURITY_WAP = 6;
    private static final String TAG = "WifiApManagerAdmin";
    /**
     * Target SSID with quotes stripped, so the connect loop can compare it with the quote-stripped
     * SSID that WifiAdmin reports.
     */
    String mNeedToConnectSSID;
    WifiAdmin mWifiAdmin;
    WifiApAdmin mWifiApAdmin;
    private Context mContext;
    /**
     * Peers from the latest non-empty scan, keyed by SSID, so several access points sharing one
     * SSID collapse into the last one seen.
     */
    private Map<String, ApShareCircleInfo> validApShareCircles;
    private WifiStateChangeReceiver wifiMonitorConnect;
    private WifiStateChangeReceiver wifiMonitorSearchConnect;
    private WifiSearchResultReceiver wifiSearchResult;
    /**
     * Network id returned by the last successful add in connectWifi; stays -1 until one succeeds.
     */
    private int mNetId = -1;
    /**
     * Delay in milliseconds before refreshShareCircleList starts the next scan; being public and
     * mutable, a caller can change how often scans repeat.
     */
    public long AP_SEARCH_TIME_SPAN = 3000;
    private volatile boolean isExitConnectMonitor = false;
    private WifiApStatusChangeReceiver apStatusChangeReceiver;
    private boolean registerCreateAp = false;
    private boolean registerRSSIMonitor = false;
    private boolean registerWifiStateMonitor = false;
    private boolean registerSearch = false;
    /**
     * Snapshot created on the first saveWifiState call and reused afterwards; restoreWifiState
     * does nothing while it is null.
     */
    private OldNetInfo oldNetInfo;
    Handler mHandler;

    public WifiApManagerAdmin(Context ctx) {
        mContext = ctx;
        mWifiAdmin = new WifiAdmin(mContext);
        mWifiApAdmin = new WifiApAdmin(mContext);
        validApShareCircles = new ConcurrentHashMap<String, ApShareCircleInfo>();
        Log.e(TAG, "------ " + "Clear FoundShareCircles.");
    }

    public int getNetId() {
        return mNetId;
    }

    /**
     * Builds an "ap" configuration from the raw parameters with WifiUtil and defers to the
     * configuration overload, so the same codes 2 and 3 reach commonHandler.
     */
    public void openWifiAp(String ssid, String password, int nType, boolean isCloseMobile, boolean isAutoJoin, Handler commonHandler) {
        Log.e(TAG, "Open ap ssid: " + ssid);
        WifiConfiguration config = WifiUtil.createWifiInfo(ssid, password, nType, "ap", isAutoJoin);
        openWifiAp(config, isCloseMobile, commonHandler);
    }

    /**
     * When isCloseMobile is set and mobile data is on, mobile data is turned off before any
     * hotspot change.
     */
    public void openWifiAp(final WifiConfiguration configuration, boolean isCloseMobile, final Handler handler) {
        if (isCloseMobile && mWifiApAdmin.getMobileDataStatus()) {
            mWifiApAdmin.setMobileDataStatus(false);
        }

        // The current hotspot configuration is read before the status check so a running hotspot
        // with the same SSID can be reused without restarting it.
        WifiConfiguration oldConfig = mWifiApAdmin.getApConfig();
        // Three outcomes: same SSID already running sends 2 at once; a different running hotspot
        // is closed first; otherwise the hotspot is enabled directly.
        if (mWifiApAdmin.getCurrentApStatus() == WifiApStatus.ENABLED) {
            if (oldConfig != null && WifiUtil.isEqualsSSID(configuration.SSID, oldConfig.SSID)) {
                Log.e(TAG, "Same ssid Ap is already opened.");
                handler.sendEmptyMessage(2);
            } else {
                // The temporary handler waits for closeWifiAp: code 5 (stopped) chains into
                // enableAp, while code 7 (stop timed out) is reported to the caller as failure 3.
                closeWifiAp(new Handler(mContext.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            case 5:
                                enableAp(configuration, handler);
                                break;
                            case 7:
                                handler.sendEmptyMessage(3);
                                break;
                        }
                    }
                });
            }
        } else {
            // Hotspot already off, so no close step is needed.
            enableAp(configuration, handler);
        }
    }

    /**
     * Sends 2 on success and 3 on failure. A rejected setWifiApEnabled call fails immediately;
     * otherwise a background task polls isWifiApEnabled once per second.
     */
    final void enableAp(WifiConfiguration configuration, final Handler handler) {
        if (mWifiApAdmin.setWifiApEnabled(configuration, true)) {
            GlobalThread.threadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    boolean bStarted = false;
                    // i counts simulated milliseconds in steps of 1000, so at most 15 checks with
                    // about one second of sleep between them, roughly 15 s in total.
                    for (int i = 0; i < 15000; i = i + 1000) {
                        if (mWifiApAdmin.isWifiApEnabled()) {
                            Log.d(TAG, "Enable wifi Ap succeed.");
                            bStarted = true;
                            break;
                        } else {
                            try {
                                Thread.sleep(1000);
                            } catch (Exception e) {
                                Log.e(TAG, android.util.Log.getStackTraceString(e));
                            }
                        }
                    }
                    // When DirectUtils.isVersion7() is true, the outcome is success even if every
                    // poll saw the hotspot disabled.
                    bStarted = DirectUtils.isVersion7() ? true : bStarted;
                    if (bStarted) {
                        Log.e(TAG, "Open ap successfully");
                        handler.sendEmptyMessage(2);
                    } else {
                        Log.e(TAG, "Open ap failed. Time out!");
                        handler.sendEmptyMessage(3);
                    }
                }
            });
        } else {
            Log.e(TAG, "Open ap failed. direct failed after setwifiapenable");
            handler.sendEmptyMessage(3);
        }
    }

    /**
     * Does no work of its own; it only reports code 5 so callers can treat it like a finished
     * closeWifiAp.
     */
    public void closedWifiDirect(final Handler handler) {
        if (handler != null) {
            handler.sendEmptyMessage(5);
        }
    }

    /**
     * Reports 5 when the hotspot is stopped or already off, and 7 when it is still not disabled
     * after about 5 s; a null handler just skips the report.
     */
    public void closeWifiAp(final Handler handler) {
        // In direct mode or on API 26 and later, the hotspot is not touched at all and stopping is
        // reported as done at once.
        if (SettingCenter.getInstance().getIsDirect() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (handler != null) {
                handler.sendEmptyMessage(5);
            }
            return;
        }
        // Only an enabled hotspot is disabled and polled; otherwise success is reported without a
        // wait.
        boolean isApEnabled = mWifiApAdmin.isWifiApEnabled();
        if (isApEnabled) {
            mWifiApAdmin.setWifiApEnabled(null, false);
            GlobalThread.threadExecutor().execute(new Runnable() {

                @Override
                public void run() {
                    int i;
                    boolean isApDestoryed = false;
                    // Up to 50 checks 100 ms apart; the raw state from getWifiApStatus is mapped
                    // through WifiUtil.StatusArray before it is compared with DISABLED.
                    for (i = 0; i < 5000; i += 100) {
                        Log.e(TAG, "等待Ap停止");
                        int currentAPState = mWifiApAdmin.getWifiApStatus();
                        if (WifiUtil.StatusArray.get(currentAPState) == WifiApStatus.DISABLED) {
                            isApDestoryed = true;
                            break;
                        } else {
                            try {
                                Thread.sleep(100);
                            } catch (Exception e) {
                                Log.e(TAG, android.util.Log.getStackTraceString(e));
                            }
                        }
                    }
                    if (isApDestoryed) {
                        Log.e(TAG, "成功停止Ap");
                        if (handler != null) {
                            handler.sendEmptyMessage(5);
                        }
                    } else {
                        Log.e(TAG, "停止Ap失败");
                        if (handler != null) {
                            handler.sendEmptyMessage(7);
                        }
                    }
                }
            });
        } else {
            Log.e(TAG, "Ap已经是关闭状态，返回成功");
            if (handler != null) {
                handler.sendEmptyMessage(5);
            }
        }
    }

    /**
     * Sends code 5 without touching any hotspot state, so the caller receives the same "stopped"
     * signal that closeWifiAp gives.
     */
    public void restoreWifiAp(final Handler handler) {
        Log.e(TAG, "通知上层已经恢复");
        handler.sendEmptyMessage(5);
    }

    /**
     * Adds the target network, then polls its state on a background thread until the socket server
     * is reached or the time budget runs out. Only a failed add (code 260) is reported to the
     * handler.
     */
    public void connectWifi(final String ssid, final String sharedKey, final int nType, final Handler handler, boolean isDAccount) {
        Log.e(TAG, "Start connect to " + ssid);
        mHandler = handler;
        Log.e("JIHONG", "   connectWifi ip=" + WifiUtil.ipLongToString(new WifiAdmin(mContext).getIPAddress()));
        if (isDAccount) {
            mWifiAdmin.openWifi();
        }
        // Quotes are removed from the target so it matches the reported SSID, which is compared
        // with quotes removed too.
        mNeedToConnectSSID = ssid.replace("\"", "");
        // Drops the current association before the new network is added, so the phone is not still
        // attached to its previous network while the loop polls.
        mWifiAdmin.disconnectWifi(true);
        final int addNetwork = mWifiAdmin.connectWifi(ssid, sharedKey, nType, "wt");
        // A negative id means the add failed; a non-negative id is kept in mNetId and reused by
        // the loop to force reconnection.
        if (addNetwork >= 0) {
            mNetId = addNetwork;
            Log.e(TAG, "true addNetwork: ssid: " + ssid);
            isExitConnectMonitor = false;
            GlobalThread.threadExecutor().execute(new Runnable() {

                @Override
                public void run() {
                    Log.e("TAG", "ConnectWifi GlobalThread");
                    int gettotalram = Utils.getTotalRam(TransferApplication.mContext);
                    // Time budget in milliseconds: 30000 normally, raised to 50000 when
                    // Utils.getTotalRam returns less than 2.
                    int cWifiTimeout = 30000;
                    if (gettotalram < 2) {
                        cWifiTimeout = 50000;
                    }
                    // every polling wait advances the timeout
                    int i = 0;
                    // Each pass checks the detailed link state. A connected link is checked for
                    // address, SSID and subnet; a dropped link is kicked back on; otherwise the
                    // loop waits 500 ms.
                    while (i < cWifiTimeout) {

                        NetworkInfo.DetailedState detailedState = mWifiAdmin.isWifiConnectedDetail(TransferApplication.mContext);
                        // Connected alone is not enough: a missing address gets one extra 2 s
                        // wait, and the SSID and subnet are then checked before the socket step.
                        if (detailedState != null && detailedState == NetworkInfo.DetailedState.CONNECTED) {
                            String currentSSID = mWifiAdmin.getSSID();
                            if (mWifiAdmin.getIPAddress() == 0) {
                                try {
                                    Thread.sleep(2000);
                                } catch (InterruptedException e) {
                                    Log.e(TAG, android.util.Log.getStackTraceString(e));
                                }
                            }
                            Log.e("TAG", "connectWifi GlobalThread ip=" + WifiUtil.ipLongToString(mWifiAdmin.getIPAddress()));
                            // Enters the retry branch when there is still no address, no SSID, or
                            // an SSID other than the target.
                            if (mWifiAdmin.getIPAddress() == 0 || currentSSID == null || !currentSSID.replace("\"", "").equals(mNeedToConnectSSID)) {
                                String ip = WifiUtil.ipLongToString(mWifiAdmin.getIPAddress());
                                // Even on a mismatched or missing SSID, an address inside the
                                // hotspot gateway's subnet with mQrInfo.g of 101 or 102, or inside
                                // the direct gateway's subnet with 103 or 104, is accepted. The
                                // socket connection is started and the loop ends.
                                if ((ip.startsWith(subnetOf(IPUtil.getApGateway())) && (CreateGroupActivity.mQrInfo.g == 101 || CreateGroupActivity.mQrInfo.g == 102)) || (ip.startsWith(subnetOf(IPUtil.getDirectGateway())) && (CreateGroupActivity.mQrInfo.g == 103 || CreateGroupActivity.mQrInfo.g == 104))) {
                                    SocketMessage data = new SocketMessage();
                                    data.toip = ip.substring(0, ip.lastIndexOf(".")) + ".1";
                                    data.fromip = ip;
                                    data.data = "sa";
                                    data.cmd = "HELLO";
                                    DataTransferCenter.getInstance().connectSocketServer(data.toip);
                                    break;
                                }
                                // Otherwise the link is dropped and the saved network id is
                                // re-selected, then 500 ms is charged to the budget.
                                mWifiAdmin.disconnectWifi(true);
                                mWifiAdmin.connectWifi(addNetwork);
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    Log.e(TAG, android.util.Log.getStackTraceString(e));
                                }
                                i = i + 500;
                                continue;
                            } else {
                                String ip = WifiUtil.ipLongToString(mWifiAdmin.getIPAddress());
                                Log.e(TAG, "In Thread connect to ok.");
                                Log.e(TAG, "In Thread - dhcp ip: " + mWifiAdmin.getIPAddress());
                                Log.e(TAG, "In Thread - dhcp ip: " + WifiUtil.ipLongToString(
                                                mWifiAdmin.getIPAddress()) + " -- ssid"
                                        + currentSSID);
                                // On the correct SSID the same subnet and mQrInfo.g pairing is
                                // still required; without it the loop keeps waiting in 500 ms
                                // steps until the budget is used up.
                                if ((!ip.startsWith(subnetOf(IPUtil.getApGateway())) || (CreateGroupActivity.mQrInfo.g != 101 && CreateGroupActivity.mQrInfo.g != 102)) && (!ip.startsWith(subnetOf(IPUtil.getDirectGateway())) || (CreateGroupActivity.mQrInfo.g != 103 && CreateGroupActivity.mQrInfo.g != 104))) {
                                    try {
                                        Thread.sleep(500);
                                    } catch (InterruptedException e) {
                                        Log.e(TAG, android.util.Log.getStackTraceString(e));
                                    }
                                    i = i + 500;
                                    continue;
                                }
                                // Both success branches hand the gateway address, the ".1" of the
                                // joined subnet, to DataTransferCenter and leave the loop.
                                DataTransferCenter.getInstance().connectSocketServer(ip.substring(0, ip.lastIndexOf(".")) + ".1");
                                break;
                            }
                        }
                        // A DISCONNECTED, FAILED or IDLE state re-enables Wi-Fi and asks for
                        // reconnection before the regular 500 ms wait.
                        if (detailedState != null && (detailedState == NetworkInfo.DetailedState.DISCONNECTED || detailedState == NetworkInfo.DetailedState.FAILED || detailedState == NetworkInfo.DetailedState.IDLE)) {
                            mWifiAdmin.openWifi();
                            mWifiAdmin.reconnectWifi();
                        }
                        // i advances only when the sleep completes, so an interrupted sleep costs
                        // no budget.
                        try {
                            Thread.sleep(500);
                            i = i + 500;
                        } catch (InterruptedException e) {
                            Log.e(TAG, android.util.Log.getStackTraceString(e));
                        }
                        Log.e("JIHONG", "nihao");
                    }
                }
            });
        } else {
            // Code 260 is the only failure connectWifi reports; a connection that never completes
            // sends no message.
            handler.sendEmptyMessage(260);
            Log.e(TAG, "false addNetwork: " + ssid);
        }
    }

    /**
     * Check-and-set under the instance lock: returns true only for the first call after
     * isExitConnectMonitor was cleared, and false for every later call.
     */
    private synchronized boolean exitConnectMonitor() {
        boolean exit = false;
        if (!isExitConnectMonitor) {
            isExitConnectMonitor = true;
            exit = true;
        }
        return exit;
    }

    /**
     * With reassociate set, the saved configuration is also forgotten when the current SSID
     * decodes as a hotspot or direct name from WifiSSIDNameCodec; other networks are kept.
     */
    public boolean disconnectWifi(boolean reassociate) {
        boolean isDisconnected;
        if (reassociate) {
            WifiInfo info = mWifiAdmin.getWifiInfo();
            // The SSID and network id are read before disconnecting, while they still describe the
            // network being left.
            SSIDInfo ssidInfo = WifiSSIDNameCodec.getInstance().decodeWifiApName(info.getSSID().replace("\"", ""));
            isDisconnected = mWifiAdmin.disconnectWifi(reassociate);
            // The direct-name decoding is tried only when hotspot-name decoding fails, so at most
            // one removal happens.
            if (ssidInfo != null) {
                mWifiAdmin.removeSSID(info.getNetworkId());
            } else {
                SSIDInfo dinfo = WifiSSIDNameCodec.getInstance().decodeDirectName(info.getSSID().replace("\"", ""));
                if (dinfo != null) {
                    mWifiAdmin.removeSSID(info.getNetworkId());
                }
            }
        } else {
            isDisconnected = mWifiAdmin.disconnectWifi(reassociate);
        }
        return isDisconnected;
    }

    /**
     * 清楚之前保存过的hotspot的信息等
     */
    public void clearNouseConfiguration() {
        // Any exception, such as a saved network with a null SSID, ends the pass, is logged, and
        // skips saveConfig.
        try {
            List<WifiConfiguration> configuredNetworks = mWifiAdmin.getConfiguration();
            if (configuredNetworks != null) {
                // Every saved network whose quote-stripped SSID decodes as a hotspot name, or
                // failing that as a direct name, is removed; others stay.
                for (WifiConfiguration config : configuredNetworks) {
                    String ssid = config.SSID.replace("\"", "");
                    SSIDInfo appInfo = WifiSSIDNameCodec.getInstance().decodeWifiApName(ssid);
                    if (appInfo != null) {
                        Log.e(TAG, "need to forget config: " + config.SSID + " --- shareCircleName: " + appInfo.userName);
                        Log.e("REMOVE", "[clearNouseConfiguration]" + config.SSID);
                        boolean remove = mWifiAdmin.removeSSID(config.networkId);
                        Log.e("REMOVE", "[clearNouseConfiguration]" + remove);
                    } else {
                        SSIDInfo dinfo = WifiSSIDNameCodec.getInstance().decodeDirectName(ssid);
                        if (dinfo != null) {
                            mWifiAdmin.removeSSID(config.networkId);
                        }
                    }
                }
                // Persists the removals once after the loop, not once per network.
                boolean saveConfig = mWifiAdmin.saveConfig();
                Log.e("REMOVE", "[clearNouseConfiguration]" + saveConfig);
            }
        } catch (Exception e) {
            Log.e("REMOVE", "[clearNouseConfiguration][error]  " + e);
            Log.e(TAG, android.util.Log.getStackTraceString(e));
        }
    }

    /**
     * Sends 772 when the scan cannot start. Otherwise it clears saved peer networks, then reports
     * the list (771) before sending 770, in that order.
     */
    public void startSearchWifi(Handler handler, boolean isDAccount) {
        if (isDAccount) {
            mWifiAdmin.openWifi();
        }
        if (!mWifiAdmin.searchWifiAp()) {
            handler.sendEmptyMessage(772);
        } else {
            clearNouseConfiguration();
            refreshShareCircleList(handler);
            handler.sendEmptyMessage(770);
        }
    }

    /**
     * Sends only code 774; no receiver is unregistered and no scan is cancelled here.
     */
    public void stopSearchWifi(Handler handler) {
        handler.sendEmptyMessage(774);
    }

    /**
     * Builds an open, keyless configuration with every security bit set cleared and key management
     * set to NONE.
     */
    public WifiConfiguration creatSimpleConfig(String ssid) {
        WifiConfiguration conf = new WifiConfiguration();
        conf.allowedAuthAlgorithms.clear();
        conf.allowedGroupCiphers.clear();
        conf.allowedKeyManagement.clear();
        conf.allowedPairwiseCiphers.clear();
        conf.allowedProtocols.clear();
        // SSID is stored exactly as given, so a caller wanting a literal name supplies the
        // surrounding quotes Android expects.
        conf.SSID = ssid;
        conf.wepKeys[0] = "";
        conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        conf.wepTxKeyIndex = 0;
        return conf;
    }

    /**
     * Each call overwrites the previous snapshot in the same OldNetInfo rather than keeping a
     * history.
     */
    public void saveWifiState() {
        if (oldNetInfo == null) {
            Log.i(TAG, "saveWifiState");
            oldNetInfo = new OldNetInfo(this);
        }
        oldNetInfo.saveState();
    }

    /**
     * Does nothing, and never calls result, if saveWifiState has not run first.
     */
    public void restoreWifiState(CommonOpResult result) {
        if (oldNetInfo != null) {
            Log.i(TAG, "restoreWifiState .");
            oldNetInfo.restore(result);
        }
    }

    /**
     * Fills ipInfo with the dotted address and a derived gateway; returns false when the address
     * is 0 or cannot be formatted.
     */
    private boolean validIp(WifiInfo wInfo, InternalIpInfo ipInfo) {
        long ip = wInfo.getIpAddress();
        if (ip != 0) {
            ipInfo.ip = WifiUtil.ipLongToString(ip);
            // Keeps the low three bytes and sets the top byte to 1, e.g. 0x392BA8C0 becomes
            // 0x012BA8C0; in WifiInfo's low-byte-first order that turns a.b.c.d into a.b.c.1. The
            // mask also clears bits that sign extension from a negative int would set.
            ipInfo.gatewayIp = WifiUtil.ipLongToString((ip | 0x1000000) & 0x1ffffff);
            if (ipInfo.ip != null && ipInfo.ip.length() > 0) {
                return true;
            }
        }
        Log.e(TAG, "Cannot get valid IP from " + wInfo.getSSID() + " on " + wInfo.getMacAddress());
        return false;
    }

    /**
     * Registers for hotspot state broadcasts on the application context and sets the flag that
     * unRegisterApStateChange checks.
     */
    public synchronized void registerApStateChange(Handler handler) {
        apStatusChangeReceiver = new WifiApStatusChangeReceiver(handler);
        IntentFilter apFilter = new IntentFilter();
        apFilter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
        mContext.getApplicationContext().registerReceiver(apStatusChangeReceiver, apFilter);
        registerCreateAp = true;
        Log.e(TAG, "Registe Create Ap Service.");
    }

    /**
     * The flag is cleared before unregistering, so a failing unregister is logged and not
     * attempted again on a later call.
     */
    public synchronized void unRegisterApStateChange() {
        try {
            if (registerCreateAp) {
                registerCreateAp = false;
                mContext.getApplicationContext().unregisterReceiver(apStatusChangeReceiver);
                Log.e(TAG, "Unregiste Create Ap Service.");
            }
        } catch (Exception e) {
            Log.e(TAG, android.util.Log.getStackTraceString(e));
        }
    }

    /**
     * Two receivers share one handler: one for connection state changes and one for finished
     * scans.
     */
    public synchronized void registerSearch(final Handler handler) {
        wifiMonitorSearchConnect = new WifiStateChangeReceiver(handler);
        wifiSearchResult = new WifiSearchResultReceiver(handler);
        mContext.getApplicationContext().registerReceiver(wifiMonitorSearchConnect, new IntentFilter("android.net.wifi.STATE_CHANGE"));
        mContext.getApplicationContext().registerReceiver(wifiSearchResult, new IntentFilter("android.net.wifi.SCAN_RESULTS"));
        registerSearch = true;
        Log.e(TAG, "Registe Search Service.");
    }

    /**
     * Both receivers are removed together; an exception from the first skips the second and is
     * only logged.
     */
    public synchronized void unRegisterSearch() {
        try {
            if (registerSearch) {
                registerSearch = false;
                mContext.getApplicationContext().unregisterReceiver(wifiMonitorSearchConnect);
                mContext.getApplicationContext().unregisterReceiver(wifiSearchResult);
                Log.e(TAG, "Unregiste Search Service.");
            }
        } catch (Exception e) {
            Log.e(TAG, android.util.Log.getStackTraceString(e));
        }
    }

    /**
     * Classifies by substring of the lowercased capabilities. The order matters: "wapi-psk" is
     * tested before "psk", "wep" before "psk", and "wap" last since every "wapi-" string contains
     * it.
     */
    private int getSecurity(ScanResult result) {
        String cap = result.capabilities.toLowerCase();
        if (cap.contains("wapi-psk")) {
            return SECURITY_WAPI_PSK;
        } else if (cap.contains("wapi-cert")) {
            return SECURITY_WAPI_CERT;
        } else if (cap.contains("wep")) {
            return SECURITY_WEP;
        } else if (cap.contains("psk")) {
            return SECURITY_PSK;
        } else if (cap.contains("eap")) {
            return SECURITY_EAP;
        } else if (cap.contains("wap")) {
            return SECURITY_WAP;
        }
        return SECURITY_NONE;
    }

    /**
     * Decodes the latest scan into peer entries, returns them and sends them as message 771, then
     * schedules another scan AP_SEARCH_TIME_SPAN ms later on a new thread.
     */
    public Collection<ApShareCircleInfo> refreshShareCircleList(Handler handler) {
        List<ScanResult> scanResults = mWifiAdmin.getWifiList();
        Collection<ApShareCircleInfo> sharecircles = new ArrayList<ApShareCircleInfo>();
        // An empty or null scan leaves the previous map untouched and returns an empty list.
        if (scanResults != null && scanResults.size() > 0) {
            validApShareCircles.clear();
            for (ScanResult result : scanResults) {
                SSIDInfo appDetail = WifiSSIDNameCodec.getInstance().decodeWifiApName(result.SSID);
                if (appDetail != null) {
                    Log.d(TAG, "shareCircleName: " + appDetail.userName + " - SSID: " + result.SSID + " - appInfo: ");
                    ApShareCircleInfo apShareCircleInfo = new ApShareCircleInfo(appDetail.userName, mWifiAdmin.getWifiScrettype(result));
                    apShareCircleInfo.SSID = result.SSID;
                    apShareCircleInfo.BSSID = result.BSSID;
                    apShareCircleInfo.userIcon = appDetail.icon;
                    apShareCircleInfo.androidId = appDetail.uuid;
                    if (getSecurity(result) == SECURITY_NONE) {
                        apShareCircleInfo.shareKey = "";
                    } else {
                        apShareCircleInfo.shareKey = WifiSSIDNameCodec.getInstance().generateSharedKey(apShareCircleInfo.shareCircleName);
                    }
                    Log.d(TAG, "Found WifiAP " + apShareCircleInfo.shareCircleName);
                    // Protected hotspots get a shared key from generateSharedKey using the decoded
                    // name; open ones get an empty key.
                    validApShareCircles.put(result.SSID, apShareCircleInfo);
                } else {
                    int security = mWifiAdmin.getWifiScrettype(result);
                    // Undecoded SSIDs are tried as direct names only when getWifiScrettype gives
                    // 20 or the SSID starts with "DIRECT-"; such entries always carry an empty
                    // key.
                    if (20 == security || result.SSID.startsWith("DIRECT-")) {
                        SSIDInfo dinfo = WifiSSIDNameCodec.getInstance().decodeDirectName(result.SSID);
                        if (dinfo != null) {
                            ApShareCircleInfo apShareCircleInfo = new ApShareCircleInfo(dinfo.userName, security);
                            apShareCircleInfo.SSID = result.SSID;
                            apShareCircleInfo.BSSID = result.BSSID;
                            apShareCircleInfo.shareKey = "";
                            apShareCircleInfo.userIcon = dinfo.icon;
                            apShareCircleInfo.androidId = dinfo.uuid;
                            validApShareCircles.put(result.SSID, apShareCircleInfo);
                        }
                    }
                }
            }
            // Copies the map's values into the list, skipping any value the list already contains
            // per ApShareCircleInfo.equals.
            if (validApShareCircles.size() > 0) {
                sharecircles.clear();
                if (validApShareCircles.size() > 0) {
                    Collection<ApShareCircleInfo> tempShareCircles = validApShareCircles.values();
                    for (ApShareCircleInfo appinfo : tempShareCircles) {
                        if (!sharecircles.contains(appinfo)) {
                            sharecircles.add(appinfo);
                        }
                    }
                }
            }
        }
        // A null handler, as in getShareCircleList, only skips the message; the list is still
        // returned and the next scan still scheduled.
        if (handler != null) {
            Message result = new Message();
            result.what = 771;
            result.obj = sharecircles;
            handler.sendMessage(result);
        }
        // Each call starts its own thread, so several refreshes in a row schedule several later
        // scans.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.sleep(AP_SEARCH_TIME_SPAN);
                } catch (InterruptedException e) {
                    Log.e(TAG, android.util.Log.getStackTraceString(e));
                }
                mWifiAdmin.startWifiScan();
            }
        }).start();
        return sharecircles;
    }

    /**
     * If the hotspot is on, its stop is requested with a handler that ignores the result, and
     * Wi-Fi is switched on without waiting for the stop to finish.
     */
    public void openWifi() {
        if (mWifiApAdmin.isWifiApEnabled()) {
            closeWifiAp(new Handler(mContext.getMainLooper()) {

                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                }
            });
        }
        mWifiAdmin.openWifi();
    }

    public void closeWifi() {
        mWifiAdmin.closeWifi();
    }

    public boolean isWifiEnabled() {
        return mWifiAdmin.isWifiEnabled();
    }

    public boolean isWifiEnabled(long t) {
        return mWifiAdmin.isWifiEnabled(t);
    }

    public WifiApAdmin getWifiApAdmin() {
        return mWifiApAdmin;
    }

    public WifiAdmin getWifiAdmin() {
        return mWifiAdmin;
    }

    public Collection<ApShareCircleInfo> getShareCircleList() {
        mWifiAdmin.searchWifiAp();
        Collection<ApShareCircleInfo> shareCircleInfoList = refreshShareCircleList(null);
        Log.e(TAG, "--- getShareCircleList --- " + shareCircleInfoList.toString());
        return shareCircleInfoList;
    }

    public boolean getMobileDataStatus() {
        return mWifiApAdmin.getMobileDataStatus();
    }

    public boolean setMobileDataStatus(boolean enabled) {
        return mWifiApAdmin.setMobileDataStatus(enabled);
    }

    /**
     * Toggles Wi-Fi twice so it ends in the state isWifiEnabled(3000) reported: close then open
     * when on, open then close when off.
     */
    public void resetNetwork() {
        if (isWifiEnabled(3000)) {
            closeWifi();
            openWifi();
        } else {
            openWifi();
            closeWifi();
        }
    }

    /**
     * Holds the strings filled in by validIp: the dotted address and its ".1" gateway.
     */
    static class InternalIpInfo {
        public String ip;
        public String gatewayIp;
    }

    /**
     * Snapshot of mobile data, hotspot, Wi-Fi and connected network taken by saveState. restore
     * writes only the saved hotspot configuration back.
     */
    static class OldNetInfo {
        final WifiApManagerAdmin admin;
        boolean mobileDataisEnabled;
        boolean wifiApIsEnabled;
        boolean wifiIsEnabled;
        WifiConfiguration apConfig;
        int netID;
        CommonOpResult mCommonOpResult;
        private HandlerResult mHandlerStateResult;

        /**
         * Runs on the main looper and turns codes into callbacks: 2 calls onOpOK, 3 calls
         * onOpFailed, other codes are ignored.
         */
        static class HandlerResult extends Handler {
            final OldNetInfo oldNetInfo;

            public HandlerResult(OldNetInfo oldNetInfo, Looper looper) {
                super(looper);
                this.oldNetInfo = oldNetInfo;
            }

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 2:
                        if (oldNetInfo.mCommonOpResult != null) {
                            oldNetInfo.mCommonOpResult.onOpOK();
                        }
                        break;
                    case 3:
                        if (oldNetInfo.mCommonOpResult != null) {
                            oldNetInfo.mCommonOpResult.onOpFailed();
                        }
                        break;
                    // Code 5 turns Wi-Fi off if it was off at save time, then reports success.
                    case 5:
                        if (oldNetInfo.wifiIsEnabled) {
                            Log.i(TAG, "成功恢复Ap为关闭状态");

                        } else {
                            oldNetInfo.admin.mWifiAdmin.closeWifi();
                        }
                        if (oldNetInfo.mCommonOpResult != null) {
                            oldNetInfo.mCommonOpResult.onOpOK();
                        }
                        break;
                    default:
                        break;
                }
            }

        }

        /**
         * The result handler is bound to the main looper, so the snapshot can be created from any
         * thread.
         */
        OldNetInfo(WifiApManagerAdmin admin) {
            this.admin = admin;
            mHandlerStateResult = new HandlerResult(this, Looper.getMainLooper());
        }

        /**
         * The callback is stored before the message is posted, so the main-looper handler sees it;
         * a setApConfig exception becomes code 3.
         */
        void restore(CommonOpResult commonOpResult) {
            Log.i(TAG, "----- 恢复热点信息. -----");
            mCommonOpResult = commonOpResult;
            try {
                admin.mWifiApAdmin.setApConfig(apConfig);
                mHandlerStateResult.sendEmptyMessage(2);
            } catch (Exception e) {
                Log.e(TAG, android.util.Log.getStackTraceString(e));
                mHandlerStateResult.sendEmptyMessage(3);
            }
        }

        /**
         * Hotspot settings are read from WifiApAdmin and Wi-Fi state from WifiAdmin at the moment
         * of the call.
         */
        void saveState() {
            Log.e(TAG, "----- save the phone state. -----");
            mobileDataisEnabled = admin.mWifiApAdmin.getMobileDataStatus();
            wifiApIsEnabled = admin.mWifiApAdmin.isWifiApEnabled();
            apConfig = admin.mWifiApAdmin.getApConfig();
            wifiIsEnabled = admin.mWifiAdmin.isWifiEnabled();
            // netID is -1 when Wi-Fi is off or not connected, so only a real connection is
            // recorded.
            if (wifiIsEnabled && admin.mWifiAdmin.isWifiConnected()) {
                netID = admin.mWifiAdmin.getCurrentNetId();
            } else {
                netID = -1;
            }
        }
    }

    /**
     * "a.b.c." of a gateway "a.b.c.1": the subnet a joined phone's address falls in.
     */
    private static String subnetOf(String gateway) {
        // A gateway with no dot gives an empty prefix, which every address starts with; a null
        // gateway throws NullPointerException.
        return gateway.substring(0, gateway.lastIndexOf('.') + 1);
    }
}
