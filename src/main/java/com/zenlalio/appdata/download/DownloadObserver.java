package com.zenlalio.appdata.download;

/**
 * Told when a download changes; getEventMask says which changes: 1 progress, 2 completion.
 */
public interface DownloadObserver {
    int getEventMask();

    void onDownloadChanged(DownloadTask task);
}
