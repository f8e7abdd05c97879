/*
 * Cancel handler for an assessment step 2 fragment dialog. Cancelling runs no code, so the dialog
 * just closes and the fragment is unchanged.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.content.DialogInterface;

final class Step2DialogCancelListener implements android.content.DialogInterface.OnCancelListener {
    final AssessmentStep2Fragment fragment;

    Step2DialogCancelListener(AssessmentStep2Fragment assessmentStep2Fragment) {
        fragment = assessmentStep2Fragment;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
    }
}
