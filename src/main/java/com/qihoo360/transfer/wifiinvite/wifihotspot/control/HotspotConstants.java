/*
 * Declares no members; the class body is empty.
 */
package com.qihoo360.transfer.wifiinvite.wifihotspot.control;

public final class HotspotConstants {
}
