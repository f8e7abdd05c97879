package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Dialog button handler on the valuation screen that opens the download center activity through an
 * explicit Intent, keeping the valuation activity in place.
 */
final class ValuationDownloadClickListener implements DialogInterface.OnClickListener {
    final TransferPhoneValuationActivity activity;

    ValuationDownloadClickListener(TransferPhoneValuationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setClass(this.activity, DownLoadCenterAcitivity.class);
        this.activity.startActivity(intent);
    }
}
