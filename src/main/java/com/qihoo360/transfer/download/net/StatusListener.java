/*
 * Callback contract that receives a status change as a single int code.
 */
package com.qihoo360.transfer.download.net;

public interface StatusListener {
     void onStatusChanged(int status);
}
