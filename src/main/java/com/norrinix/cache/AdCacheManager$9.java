package com.norrinix.cache;

import android.content.DialogInterface;
import com.norrinix.ad.AdInfo2;

/**
 * Starts the download for the captured position and ad, then sets its state to 5, the same steps
 * as the position-based confirm dialog.
 */
class AdCacheManager$9 implements DialogInterface.OnClickListener {
    final AdCacheManager manager;
    final AdInfo2 adInfo;
    final int position;

    AdCacheManager$9(final AdCacheManager manager, final int position, final AdInfo2 adInfo) {
        this.manager = manager;
        this.position = position;
        this.adInfo = adInfo;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
        this.manager.startDownload(this.position, this.adInfo);
        this.adInfo.setDownloadState(5);
    }
}
