/*
 * Dialog click listener that starts the captured ad's download at its position, then sets its
 * download state to 5, as the OK action in the alert-interface variant does.
 */
package com.norrinix.cache;

import android.content.DialogInterface;
import com.norrinix.ad.AdInfo2;

class AdCacheManager$9 implements DialogInterface.OnClickListener {
    final AdCacheManager this$0;
    final AdInfo2 val$adInfo;
    final int val$position;

    AdCacheManager$9(final AdCacheManager this$0, final int val$position, final AdInfo2 val$adInfo) {
        this.this$0 = this$0;
        this.val$position = val$position;
        this.val$adInfo = val$adInfo;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int n) {
        this.this$0.startDownload(this.val$position, this.val$adInfo);
        this.val$adInfo.setDownloadState(5);
    }
}
