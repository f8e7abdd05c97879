// Stand-in for the Reaper ad SDK's download progress callback (an ad SDK internal).
package com.norrinix.wrapper;

import com.norrinix.ad.AdInfo2;

public interface DownloadCallback {
    void onDownloadStart(AdInfo2 app);

    void onDownloadProgress(AdInfo2 app, int progress);

    void onDownloadComplete(String uuid, String path);

    void onDownloadError(String uuid, Throwable e);
}
