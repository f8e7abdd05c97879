package com.dalbemex.wifi.server;

/**
 * Told how far a response body has been written, and when it is written out completely.
 */
public interface TransferListener {
    void onProgress(long transfered);

    void onFinished();
}
