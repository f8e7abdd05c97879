/*
 * Result callback with one method for success and one for failure, called by RestoreHandler and
 * WifiStateRestorer.
 */
package com.dalbemex.wifi.callback;

public interface OperationCallback {
    void onSuccess();

    void onFailure();
}
