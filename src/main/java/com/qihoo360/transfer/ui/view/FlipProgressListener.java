/*
 * Single-method callback that receives a progress value as a float.
 */
package com.qihoo360.transfer.ui.view;

public interface FlipProgressListener {

    void onProgress(float progress);
}
