package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.qihoo360.transfer.TransferApplication;

/**
 * Confirms turning the tip off: the switch's state becomes the setting.
 */
final class TipConfirmListener implements DialogInterface.OnClickListener {
    final AppSettingActivity activity;
    private final CheckBox tipCheckBox;

    TipConfirmListener(AppSettingActivity activity, CheckBox tipCheckBox) {
        this.activity = activity;
        this.tipCheckBox = tipCheckBox;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        TransferApplication.getInstance().tipEnabled = tipCheckBox.isChecked();
    }
}
