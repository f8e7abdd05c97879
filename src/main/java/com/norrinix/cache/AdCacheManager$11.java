/*
 * Supplies the labels and confirm action for a binder-backed alert dialog shown before a download
 * continues on a mobile network. All three label getters resolve string resources through the
 * captured manager's context, and confirming hands the captured id and ad to the manager's
 * startDownload.
 */
package com.norrinix.cache;

import com.norrinix.ad.AdInfo2;
import com.norrinix.aidl.IAlertDialogInterface$Stub;
import com.norrinix.loader.R$string;

/**
 * Mobile network alert that continues the download when confirmed.
 */
class AdCacheManager$11 extends IAlertDialogInterface$Stub {
    /**
     * Read by every callback, both for its context and for startDownload.
     */
    final /* synthetic */ AdCacheManager manager;
    final /* synthetic */ int downloadId;
    final /* synthetic */ AdInfo2 adInfo;

    AdCacheManager$11(AdCacheManager manager, int downloadId, AdInfo2 adInfo) {
        this.manager = manager;
        this.downloadId = downloadId;
        this.adInfo = adInfo;
    }

    @Override
    public String getMessage() {
        return this.manager.context.getString(R$string.mobile_network_download_alert);
    }

    @Override
    public String getCancelBtnText() {
        return this.manager.context.getString(R$string.button_cancel);
    }

    @Override
    public String getOkBtnText() {
        return this.manager.context.getString(R$string.button_continue);
    }

    @Override
    public void onClickOk() {
        // The ad's state becomes 5 only after startDownload returns, so an exception there leaves
        // the state unchanged.
        this.manager.startDownload(this.downloadId, this.adInfo);
        this.adInfo.setDownloadState(5);
    }
}
