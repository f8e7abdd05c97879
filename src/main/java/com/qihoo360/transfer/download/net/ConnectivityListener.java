/*
 * Callback contract taking one boolean that reports whether connectivity is present.
 */
package com.qihoo360.transfer.download.net;

public interface ConnectivityListener {
     void onConnectivityChanged(boolean isConnected);
}
