package com.norrinix.cache;

import com.norrinix.ad.AdInfo2;
import com.norrinix.aidl.IAlertDialogInterface;
import com.norrinix.common.keyguard.Logger;
import com.norrinix.loader.R;

/**
 * Asks the user to confirm a download over the mobile network. Unlike the position-based dialog,
 * confirming requests the download by placement id.
 */
class AdCacheManager$3 extends IAlertDialogInterface.Stub {
    final AdCacheManager this$0;
    final AdInfo2 val$adInfo;
    final String val$posId;

    AdCacheManager$3(final AdCacheManager this$0, final String val$posId, final AdInfo2 val$adInfo) {
        this.this$0 = this$0;
        this.val$posId = val$posId;
        this.val$adInfo = val$adInfo;
    }

    @Override
    public String getCancelBtnText() {
        return this.this$0.context.getString(R.string.button_cancel);
    }

    @Override
    public String getMessage() {
        return this.this$0.context.getString(R.string.mobile_network_download_alert);
    }

    @Override
    public String getOkBtnText() {
        return this.this$0.context.getString(R.string.button_continue);
    }

    @Override
    public void onClickOk() {
        final String downloadId = this.this$0.downloadHelper.requestDownload(this.val$posId, this.val$adInfo);
        Logger.log("AdCacheManager", "requestDownload. id:" + downloadId);
        // Tracks the ad under the returned download id. If the same id comes back again, it
        // replaces the ad stored earlier.
        this.this$0.downloadingAds.put(downloadId, this.val$adInfo);
    }
}
