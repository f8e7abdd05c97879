/*
 * Marker interface with no methods, so implementing it adds no behaviour.
 */
package com.qihoo360.transfer.listener;

public interface EmptyCallback {

}
