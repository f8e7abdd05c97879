/*
 * Single-method callback interface with no arguments, signalled through onCancel.
 */
package com.qihoo360.transfer.listener;

public interface CancelCallback {
    void onCancel();
}
