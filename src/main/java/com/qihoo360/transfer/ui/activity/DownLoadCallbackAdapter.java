package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.download.net.DownloadEventListener;

/**
 * Holds the activity only; it adds no event handling of its own.
 */
final class DownLoadCallbackAdapter implements DownloadEventListener {
    final DownLoadCenterAcitivity activity;

    DownLoadCallbackAdapter(DownLoadCenterAcitivity activity) {
        this.activity = activity;
    }
}
