package com.qihoo360.transfer.send;

import com.qihoo360.transfer.util.FileCategory;

/**
 * Transfer events. onProgress passes the progress and max as both int and long, plus size and
 * speed text.
 */
public interface TransferListener2 {

    /** received cancel callback */
    void onCancel();

    /** received progress callback */
    void onProgress(int progress, int max, long progressLong, long maxLong, long size, final String speed);

    /** received result callback */
    void onResult(FileCategory focM);

    /** received pause callback */
    void onPause();

    /** received finish callback */
    void onFinish();

    /** received start callback */
    void onStart();
}
