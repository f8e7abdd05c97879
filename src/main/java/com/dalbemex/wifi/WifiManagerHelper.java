/*
 * Wraps the application's WifiManager with blocking waits and simple bookkeeping for station
 * Wi-Fi. It switches the radio, scans, adds and enables a network from an SSID and password,
 * removes and saves configurations, and reads connection details. connectToNetwork, enableNetwork,
 * disconnectWifi and startScan first call waitForWifiEnabled, which polls for up to about 3
 * seconds, so they block the calling thread. Several getters store what they fetch in fields
 * before returning it.
 */
package com.dalbemex.wifi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.dalbemex.nearfield.util.SDKLog;
import com.dalbemex.wifi.hotspot.WifiApHelper;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;

import java.util.List;

/**
 * 管理WIFI
 */
public final class WifiManagerHelper {

    private static String connectMethodName = "connectWifiByReflectMethod";

    private WifiManager wifiManager;

    private DhcpInfo dhcpInfo;

    private WifiInfo connectionInfo;

    private List configuredNetworks;

    private List<ScanResult> scanResults;

    public WifiManagerHelper() {
        wifiManager = (WifiManager) TransferApplication.getInstance().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * 获取指定热点安全性信息
     *
     * @param scanresult 扫描结果
     * @return 安全类型
     */
    public static int getSecurityType(ScanResult scanresult) {
        // 17 is the type connectToNetwork uses for an empty password; a capability string
        // containing wpa gives 19 and wep gives 18. wpa is tested first, e.g.
        // "[WPA2-PSK-CCMP][ESS]" gives 19.
        int iKeyMgmt = 17;
        if (scanresult.capabilities.toLowerCase().contains("wpa")) {
            iKeyMgmt = 19;
        } else if (scanresult.capabilities.toLowerCase().contains("wep")) {
            iKeyMgmt = 18;
        }

        return iKeyMgmt;
    }

    public static NetworkInfo.DetailedState getDetailedState(Context context) {
        NetworkInfo.DetailedState state = null;
        // Returns null when the connectivity service or its Wi-Fi NetworkInfo is missing, through
        // the caught NullPointerException.
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            SDKLog.debug("isConnectedOrConnecting = " + wifiNetworkInfo.isConnectedOrConnecting());
            SDKLog.debug("wifiNetworkInfo.getDetailedState() = " + wifiNetworkInfo.getDetailedState());
            state = wifiNetworkInfo.getDetailedState();
        } catch (NullPointerException e) {
        }
        return state;
    }

    /**
     * 创建并连接指定热点
     *
     * @param ssid Service Set Identifier
     * @param pwd  热点密码
     * @return netid
     */
    public int connectToNetwork(String ssid, String pwd, int type, String prefix) {
        // Returns -1 when Wi-Fi is not on within the wait, when adding fails with no old id to
        // reuse, or when enabling fails and the old-configuration exception below does not apply.
        int netid = -1;
        List<WifiConfiguration> list = null;
        // Starts true so that, when no saved configuration matches, the later checks treat it as
        // removed.
        boolean bremove = true;
        if (waitForWifiEnabled()) {
            list = wifiManager.getConfiguredNetworks();// 获取配置过的网络
            WifiConfiguration config = null;
            if (list != null) {
                for (WifiConfiguration existingConfig : list) {
                    // Saved SSIDs are stored quoted, so ssid must come in unquoted to match; only
                    // the first match is taken.
                    if (("\"" + ssid + "\"").equals(existingConfig.SSID)) {
                        config = existingConfig;
                        break;
                    }
                }
            }

            if (config != null) {
                int id = config.networkId;
                bremove = wifiManager.removeNetwork(id);
                Log.e("connectWifi", "[isRemoved]" + bremove + "[netID]" + config.networkId);
            }

            WifiConfiguration newConfig;
            // An empty or null password forces type 17, whatever type the caller gave.
            if (TextUtils.isEmpty(pwd)) {
                newConfig = WifiApHelper.createConfiguration(ssid, pwd, 17, prefix);
            } else {
                newConfig = WifiApHelper.createConfiguration(ssid, pwd, type, prefix);
            }
            // 添加网络配置
            netid = wifiManager.addNetwork(newConfig);

            // 旧配置未能删除时沿用旧配置的networkId
            if (-1 == netid && !bremove) {
                // Falls back to the old id only when addNetwork failed and the old configuration
                // is still there; e.g. if id 4 could not be removed and addNetwork gave -1, 4 is
                // used.
                if (config != null) {
                    netid = config.networkId;
                }

            }

            if (!enableNetwork(netid)) {
                WifiInfo info = wifiManager.getConnectionInfo();
                String strSsid = "";
                if (info != null) {
                    strSsid = info.getSSID();
                }
                // After a failed enable, the id survives only if the old configuration was kept
                // and the device is already on this SSID. For example, with id 4 still kept and
                // getSSID returning Foo in quotes for ssid Foo, 4 is returned; otherwise the
                // result is -1.
                if (bremove || TextUtils.isEmpty(strSsid) || !strSsid.equals("\"" + ssid + "\"")) {
                    netid = -1;
                }
            }
        } else {
            SDKLog.info("connectWifi - wifi is not connected.");
        }

        return netid;
    }

    /**
     * 重新连接wifi
     */
    public boolean reconnectWifi() {
        return wifiManager.reconnect();
    }

    /**
     * 连接指定ID的网络
     *
     * @param netid 网络ID
     */
    public boolean enableNetwork(int netid) {
        boolean ret = false;
        // enableWifi only acts when Wi-Fi is off; its result is what this method returns after a
        // successful enableNetwork.
        boolean enabled = enableWifi();
        if (waitForWifiEnabled()) {
            if (netid == -1) {
                SDKLog.info("netid = -1，无法连接指定网络");
            } else {
                if (wifiManager.enableNetwork(netid, true)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        try {
                            // On Android M and later the thread sleeps 700 ms after a successful
                            // enable before returning.
                            Thread.sleep(700);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    ret = enabled;
                } else {
                    SDKLog.info("enableNetwork failed.");
                }
            }
        }

        return ret;
    }

    /**
     * 断开当前热点
     */
    public boolean disconnectWifi() {
        boolean ret = true;
        // Returns true without disconnecting when Wi-Fi is not on within the wait.
        if (waitForWifiEnabled()) {
            ret = wifiManager.disconnect();
        }

        return ret;
    }

    /**
     * 从已知网络中删除指定网络
     *
     * @param netid 网络id
     */
    public boolean removeNetwork(int netid) {
        boolean isremoved = false;

        try {
            isremoved = wifiManager.removeNetwork(netid);
        } catch (Exception e) {
            SDKLog.info(android.util.Log.getStackTraceString(e));
        }

        return isremoved;
    }

    /**
     * 启动扫描热点
     */
    public boolean startScan() {

        boolean ret = true;

        if (waitForWifiEnabled()) {
            // The platform's startScan result is ignored; true here only means Wi-Fi came on
            // within the wait.
            wifiManager.startScan();
        } else {
            ret = false;
        }

        return ret;
    }

    /**
     * 开启无线网接口
     *
     * @return 是否开启成功标志
     */
    public boolean enableWifi() {
        boolean ret = true;

        // Wi-Fi that is already on counts as success; a SecurityException counts as failure.
        if (!wifiManager.isWifiEnabled()) {
            try {
                ret = wifiManager.setWifiEnabled(true);
            } catch (SecurityException ex) {
                ex.printStackTrace();
                ret = false;
            }
        }
        return ret;
    }

    /**
     * 关闭无限网接口
     *
     * @return 是否关闭成功标志
     */
    public boolean disableWifi() {
        boolean ret = false;

        // Wi-Fi that is already off counts as success.
        if (wifiManager.isWifiEnabled()) {
            try {
                ret = wifiManager.setWifiEnabled(false);
            } catch (SecurityException ex) {
                ret = false;
            }
        } else {
            ret = true;
        }

        return ret;
    }

    /**
     * 保存已配置网络信息
     */
    public boolean saveConfiguration() {
        boolean isSaved = false;

        try {
            isSaved = wifiManager.saveConfiguration();
        } catch (Exception e) {
            SDKLog.info(android.util.Log.getStackTraceString(e));
        }

        return isSaved;
    }

    /**
     * 获取连接信息
     *
     * @return wifi连接信息
     */
    public WifiInfo getConnectionInfo() {
        connectionInfo = wifiManager.getConnectionInfo();

        return connectionInfo;
    }

    /**
     * 获取SSID
     *
     * @return SSID
     */
    public String getSsid() {
        connectionInfo = wifiManager.getConnectionInfo();

        // The string "NULL" is returned when there is no connection info.
        return null == connectionInfo ? "NULL" : connectionInfo.getSSID();
    }

    /**
     * 获取IP地址
     *
     * @return IP地址
     */
    public int getIpAddress() {
        connectionInfo = wifiManager.getConnectionInfo();

        return null == connectionInfo ? 0 : connectionInfo.getIpAddress();
    }

    /**
     * 获取热点networkid
     *
     * @return 返回热点的network_id
     */
    public int getNetworkId() {
        // Returns 0, not -1, when there is no connection info.
        int netID = 0;
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info != null) {
            netID = info.getNetworkId();
        }
        return netID;
    }

    /**
     * 获取DhcpInfo ServerAddress
     *
     * @return dhcp服务器地址
     */
    public int getServerAddress() {
        dhcpInfo = wifiManager.getDhcpInfo();

        // Raw integer address from DhcpInfo, or 0 when no DHCP info is available.
        return null == dhcpInfo ? 0 : dhcpInfo.serverAddress;
    }

    public boolean isConnected() {
        // True whenever Wi-Fi is enabled and the connection info carries any non-null SSID; the
        // link state itself is not checked.
        if (this.wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
            WifiInfo info = this.wifiManager.getConnectionInfo();
            if ((info != null) && (info.getSSID() != null)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Wifi true：可用 false：不可用
     *
     * @return Returns the wifi.
     */
    public boolean isWifiEnabled() {
        return wifiManager.isWifiEnabled();
    }

    /**
     * 等待Wifi可用，最多等3s.
     *
     * @return Wifi可用返回true， 否则false
     */
    public boolean waitForWifiEnabled() {
        long timestart = System.currentTimeMillis();
        // Polls every 100 ms and gives up once more than 3000 ms have passed. For example, Wi-Fi
        // coming on after 1.2 s ends the loop after about 12 polls; the final state is read fresh
        // either way.
        while (!wifiManager.isWifiEnabled()) {
            if (System.currentTimeMillis() - timestart > 3000) {
                break;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // An interrupt is logged and polling continues until the deadline.
                SDKLog.info(android.util.Log.getStackTraceString(e));
            }
        }

        return wifiManager.isWifiEnabled();
    }

    /**
     * 获取已配置的无线网络
     *
     * @return the configuredNetworks
     */
    public List getConfiguredNetworks() {
        // 获取网络配置的一个列表
        configuredNetworks = wifiManager.getConfiguredNetworks();
        // Can be null; clearUnusedConfigurations checks for that.
        return configuredNetworks;
    }

    /**
     * 刷新热点列表
     */
    public void refreshScan() {
        // 获取网络配置的一个列表
        wifiManager.startScan();
        // startScan only requests a scan, so the results read right after it come from an earlier
        // scan.
        scanResults = wifiManager.getScanResults();
        configuredNetworks = wifiManager.getConfiguredNetworks();
    }

    /**
     * @return the scanResults
     */
    public List<ScanResult> getScanResults() {
        //获取附近wifi
        wifiManager.startScan();
        // As in refreshScan, the returned list predates the scan just requested.
        scanResults = wifiManager.getScanResults();
        return scanResults;
    }

}
