package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.qihoo360.transfer.R;

/**
 * Declines turning the tip off: the switch goes back on.
 */
final class TipNegativeListener implements DialogInterface.OnClickListener {
    final AppSettingActivity activity;

    TipNegativeListener(AppSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ((CheckBox) activity.findViewById(R.id.checkBox_show_tip)).setChecked(true);
    }
}
