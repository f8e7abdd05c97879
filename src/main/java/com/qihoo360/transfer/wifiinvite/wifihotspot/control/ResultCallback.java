/*
 * Receives the int code of a ResultCode, for example 200, once per registration.
 */
package com.qihoo360.transfer.wifiinvite.wifihotspot.control;

public interface ResultCallback {
  public void onResult(int resultCode);
}
