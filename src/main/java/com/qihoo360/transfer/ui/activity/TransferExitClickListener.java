/*
 * Confirm callback for the transfer exit dialog. It stops the background transfer and auto-install
 * services, frees the SDKManager, and finishes TransferActivity.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;

import cn.dorrorex.appstore.open.SDKManager;

import com.qihoo360.accessibility.AutoInstallAppService;
import com.qihoo360.transfer.BackgroundTransferService;

final class TransferExitClickListener implements DialogInterface.OnClickListener {

    final TransferActivity transferActivity;

    TransferExitClickListener(TransferActivity transferactivity) {
        super();
        transferActivity = transferactivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        // Both services are stopped before finish(), so they do not outlive the screen that
        // started the exit.
        Intent intent = new Intent();
        intent = new Intent(transferActivity, BackgroundTransferService.class);
        transferActivity.stopService(intent);
        Intent mIntent = new Intent();
        mIntent = new Intent(transferActivity, AutoInstallAppService.class);
        transferActivity.stopService(mIntent);
        SDKManager.free();
        transferActivity.finish();
    }
}
