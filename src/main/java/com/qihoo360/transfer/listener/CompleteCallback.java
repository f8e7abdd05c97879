/*
 * Single-method callback interface with no arguments, signalled through onComplete.
 */
package com.qihoo360.transfer.listener;

public interface CompleteCallback {
    void onComplete();
}
