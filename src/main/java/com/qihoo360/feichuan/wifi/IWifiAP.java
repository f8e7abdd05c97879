/*
 * Declares the Wi-Fi operations a transfer needs: hosting a hotspot described by an
 * ApShareCircleInfo, searching for and joining another device's hotspot, and saving and restoring
 * Wi-Fi state, with every result reported through callbacks.
 */
package com.qihoo360.feichuan.wifi;

import com.qihoo360.feichuan.wifi.callback.WifiAPRestoreCallback;
import com.qihoo360.feichuan.wifi.callback.WifiAPSearchCallback;
import com.qihoo360.feichuan.wifi.callback.WifiRestoreCallback;
import com.qihoo360.xysdk.wifi.dao.ApShareCircleInfo;

public interface IWifiAP {
    public void waitForWifiRestore(WifiRestoreCallback callback);
    public void search(final WifiAPSearchCallback callback);
    public void clearCallBack();
    /**
     * Connect and hotspot-start results use the callback interfaces nested in WifiAPImpl.
     */
    public void connect(ApShareCircleInfo shareCircleInfo, WifiAPImpl.WifiConnectCallback callback);
    public void destory();
    public boolean support5GWIFI();

    public void initApShareCircleInfo(ApShareCircleInfo shareCircleInfo);
    public ApShareCircleInfo getApShareCircleInfo();
    public void createWifiAP(WifiAPImpl.WifiAPCallback callback);
    public void closeAP();

    int getNetId();

    void restoreWifiState(WifiAPRestoreCallback wifiAPRestoreCallback);

    void saveWifiState();
}
