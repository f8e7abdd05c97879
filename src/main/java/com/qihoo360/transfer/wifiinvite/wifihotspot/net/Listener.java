/*
 * Empty marker type; FileServer holds listeners only through weak references.
 */
package com.qihoo360.transfer.wifiinvite.wifihotspot.net;

public interface Listener {}
