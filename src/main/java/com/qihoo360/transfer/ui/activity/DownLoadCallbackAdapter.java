package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.download.net.DownloadMarker;

/**
 * Gives the download center activity a DownloadMarker reference; it declares no methods of its
 * own.
 */
final class DownLoadCallbackAdapter implements DownloadMarker {
    final DownLoadCenterAcitivity activity;

    DownLoadCallbackAdapter(DownLoadCenterAcitivity activity) {
        this.activity = activity;
    }
}
