/*
 * Dialog button callback that opens the system location-source settings screen.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

final class TransferLocationSettingsClickListener implements DialogInterface.OnClickListener {

    final TransferActivity transferActivity;

    TransferLocationSettingsClickListener(TransferActivity transferactivity) {
        super();
        transferActivity = transferactivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 转到手机设置界面，用户设置相关信息
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Launched with request code 0, so when the user returns the result reaches
        // TransferActivity.onActivityResult with requestCode 0.
        transferActivity.startActivityForResult(intent, 0);
    }
}
