/*
 * A single callback fired when Wi-Fi restore finishes successfully.
 */
package com.qihoo360.feichuan.wifi.callback;

public interface WifiRestoreCallback
{
    void onWifiRestoreSuccess();
}
