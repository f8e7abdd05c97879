package com.qihoo360.transfer.ui.activity;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.qihoo360.transfer.TransferApplication;

/**
 * Tip switch of AppSettingActivity: turning it on takes effect at once, turning it off asks first.
 */
final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    final AppSettingActivity activity;
    private final CheckBox tipCheckBox;

    CheckChangeListener(AppSettingActivity activity, CheckBox tipCheckBox) {
        this.activity = activity;
        this.tipCheckBox = tipCheckBox;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            TransferApplication.getInstance().tipEnabled = true;
        } else if (TransferApplication.getInstance().tipEnabled) {
            AppSettingActivity.showConfirmDialog(activity, tipCheckBox);
        }
    }
}
