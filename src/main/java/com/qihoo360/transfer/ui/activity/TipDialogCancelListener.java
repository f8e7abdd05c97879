package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.qihoo360.transfer.R;

/**
 * Backing out of the tip dialog keeps the tip on, as declining does.
 */
final class TipDialogCancelListener implements DialogInterface.OnCancelListener {
    final AppSettingActivity activity;

    TipDialogCancelListener(AppSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        ((CheckBox) activity.findViewById(R.id.checkBox_show_tip)).setChecked(true);
    }
}
