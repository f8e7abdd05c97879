/*
 * Receives download events: ApkDownloadTask sends -1, then percentages, then the saved path or
 * null.
 */
package com.qihoo360.transfer.update;

public interface ApkDownloadCallback {
    void onFinished(String path);

    void onProgress(int progress);
}
