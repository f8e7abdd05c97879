/*
 * Confirm callback that sends the user to the system location-source settings screen to turn
 * location on.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

final class TransferLocationSettingsConfirmListener implements DialogInterface.OnClickListener {

    final TransferActivity transferActivity;

    TransferLocationSettingsConfirmListener(TransferActivity transferactivity) {
        super();
        transferActivity = transferactivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        //转到手机设置界面，用户手动去开启定位
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Request code 0 routes the return from Settings to TransferActivity.onActivityResult.
        transferActivity.startActivityForResult(intent, 0);
    }
}
