/*
 * Dialog button listener that leaves the settings step by calling
 * SendDataActivity.returnFromSettings, with no other state change.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

/**
 * 跳过设置
 */
final class SettingsSkipClickListener implements DialogInterface.OnClickListener {
    final SendDataActivity activity;

    SettingsSkipClickListener(SendDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // 直接跳过
        SendDataActivity.returnFromSettings(activity);
    }
}
