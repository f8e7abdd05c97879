/*
 * Empty marker interface with no methods; implementing it only tags a type.
 */
package com.qihoo360.transfer.h.callback;

public interface ReceiveMarker {

}
