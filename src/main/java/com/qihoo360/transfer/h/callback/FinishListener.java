/*
 * Single no-argument callback, onFinish, for signalling that some work has finished.
 */
package com.qihoo360.transfer.h.callback;

public interface FinishListener {

    void onFinish();

}
