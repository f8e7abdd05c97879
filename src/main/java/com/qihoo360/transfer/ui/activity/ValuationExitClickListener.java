package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;

import cn.dorrorex.appstore.open.SDKManager;

import com.qihoo360.accessibility.AutoInstallAppService;
import com.qihoo360.transfer.BackgroundTransferService;

/**
 * Exit button handler: stops BackgroundTransferService and AutoInstallAppService, releases the
 * SDKManager, then finishes the valuation activity.
 */
final class ValuationExitClickListener implements DialogInterface.OnClickListener {
    final TransferPhoneValuationActivity activity;

    ValuationExitClickListener(TransferPhoneValuationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        // Each stopService call gets an explicit Intent naming the service class, which identifies
        // the running service to stop.
        intent = new Intent(this.activity, BackgroundTransferService.class);
        this.activity.stopService(intent);
        intent = new Intent();
        intent = new Intent(this.activity, AutoInstallAppService.class);
        this.activity.stopService(intent);
        SDKManager.free();
        this.activity.finish();
    }
}
