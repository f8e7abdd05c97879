/*
 * Callbacks reporting whether restoring an access-point setup succeeded or failed.
 */
package com.qihoo360.feichuan.wifi.callback;

public interface WifiAPRestoreCallback
{
    void onRestoreSuccess();
    void onRestoreFailed();
}
