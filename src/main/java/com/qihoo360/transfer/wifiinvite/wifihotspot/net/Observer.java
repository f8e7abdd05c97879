/*
 * Empty marker type for the weakly referenced entries in FileServer.observers.
 */
package com.qihoo360.transfer.wifiinvite.wifihotspot.net;

public interface Observer {}
