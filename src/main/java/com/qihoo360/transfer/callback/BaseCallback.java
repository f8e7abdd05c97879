/*
 * Marker interface for callbacks; it declares no methods, and FilterCallback extends it.
 */
package com.qihoo360.transfer.callback;

public interface BaseCallback {

}
