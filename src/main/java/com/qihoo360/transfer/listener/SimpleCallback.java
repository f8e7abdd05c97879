/*
 * Single-method callback interface with no arguments, signalled through onDone.
 */
package com.qihoo360.transfer.listener;

public interface SimpleCallback {
    void onDone();
}
