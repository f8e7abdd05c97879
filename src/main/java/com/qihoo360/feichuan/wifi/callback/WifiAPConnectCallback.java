/*
 * Callbacks reporting whether joining a Wi-Fi access point succeeded or failed.
 */
package com.qihoo360.feichuan.wifi.callback;

public interface WifiAPConnectCallback
{
    void onConnectSucceed();

    void onConnectFailed();
}
