package com.norrinix.cache;

import com.norrinix.ad.AdInfo2;
import com.norrinix.aidl.IAlertDialogInterface;
import com.norrinix.loader.R;

/**
 * Asks the user to confirm a download over the mobile network. Confirming starts the download for
 * the position and ad captured at creation. Each string is looked up from the manager's context on
 * every call.
 */
class AdCacheManager$10 extends IAlertDialogInterface.Stub {
    final AdCacheManager manager;
    final AdInfo2 adInfo;
    final int position;

    AdCacheManager$10(final AdCacheManager manager, final int position, final AdInfo2 adInfo) {
        this.manager = manager;
        this.position = position;
        this.adInfo = adInfo;
    }

    @Override
    public String getCancelBtnText() {
        return this.manager.context.getString(R.string.button_cancel);
    }

    @Override
    public String getMessage() {
        return this.manager.context.getString(R.string.mobile_network_download_alert);
    }

    @Override
    public String getOkBtnText() {
        return this.manager.context.getString(R.string.button_continue);
    }

    @Override
    public void onClickOk() {
        // Starts the download first, then sets the ad's download state to 5.
        this.manager.startDownload(this.position, this.adInfo);
        this.adInfo.setDownloadState(5);
    }
}
