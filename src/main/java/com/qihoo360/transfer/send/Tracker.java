/*
 * Declares no methods, and TransferManager implements it as a marker.
 */
package com.qihoo360.transfer.send;

public interface Tracker {
}
