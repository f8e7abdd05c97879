/*
 * Dialog cancel listener tied to a ChooseSettingActivity; its onCancel body is empty, so
 * cancelling the dialog triggers no extra work in the activity.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

final class ChooseSettingCancelListener implements DialogInterface.OnCancelListener {

    final ChooseSettingActivity activity;

    ChooseSettingCancelListener(ChooseSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
    }

}
