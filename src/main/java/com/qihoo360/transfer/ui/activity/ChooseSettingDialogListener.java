/*
 * Dialog click listener that keeps a reference to ChooseSettingActivity but has an empty onClick
 * body, so a click runs no code of its own.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

final class ChooseSettingDialogListener implements DialogInterface.OnClickListener {
    final ChooseSettingActivity activity;

    ChooseSettingDialogListener(ChooseSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
