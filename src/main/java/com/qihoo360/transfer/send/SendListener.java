/*
 * Callbacks for a send session: start, progress figures, each finished file by category, and the
 * finish, cancel or error ending.
 */
package com.qihoo360.transfer.send;

public interface SendListener {
    void onStart();

    void onProgress(int totalFileCount, int success, long percent, long sendSize, long speed, String text);

    void onFileSent(com.qihoo360.transfer.util.FileCategory type);

    void onFinish();

    void onCancel();

    void onError();
}
