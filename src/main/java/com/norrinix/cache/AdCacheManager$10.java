/*
 * Supplies the text and the OK action for an alert, shown through a remote dialog interface,
 * warning that a download will use the mobile network. Confirming starts the download for the
 * captured ad and list position, then sets the ad's download state to 5.
 */
package com.norrinix.cache;

import com.norrinix.ad.AdInfo2;
import com.norrinix.aidl.IAlertDialogInterface;
import com.norrinix.loader.R;

class AdCacheManager$10 extends IAlertDialogInterface.Stub {
    final AdCacheManager this$0;
    final AdInfo2 val$adInfo;
    final int val$position;

    AdCacheManager$10(final AdCacheManager this$0, final int val$position, final AdInfo2 val$adInfo) {
        this.this$0 = this$0;
        this.val$position = val$position;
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
        // The download is requested first and the state is changed only after startDownload
        // returns.
        this.this$0.startDownload(this.val$position, this.val$adInfo);
        this.val$adInfo.setDownloadState(5);
    }
}
