/*
 * States HotspotManager moves through while opening and closing, starting at DEFAULT.
 */
package com.qihoo360.transfer.wifiinvite.wifihotspot.control;

enum WifiApState {
  DEFAULT,
  OPENNING,
  OPENED,
  CLOSING,
  CLOSED
}
