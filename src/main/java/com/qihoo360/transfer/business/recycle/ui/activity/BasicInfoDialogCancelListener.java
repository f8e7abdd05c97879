/*
 * Cancel handler for a basic info fragment dialog. Cancelling runs no code, so the dialog simply
 * closes and the screen stays as it was.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.content.DialogInterface;

final class BasicInfoDialogCancelListener implements android.content.DialogInterface.OnCancelListener {
    final BasicInfoFragment fragment;

    BasicInfoDialogCancelListener(BasicInfoFragment basicInfoFragment) {
        fragment = basicInfoFragment;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
    }
}
