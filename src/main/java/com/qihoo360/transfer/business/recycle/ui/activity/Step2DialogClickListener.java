/*
 * Button handler for an assessment step 2 fragment dialog that passes the confirmation to the
 * hosting activity's onDialogConfirmed.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.content.DialogInterface;

final class Step2DialogClickListener implements android.content.DialogInterface.OnClickListener {
    final AssessmentStep2Fragment fragment;

    Step2DialogClickListener(AssessmentStep2Fragment assessmentStep2Fragment) {
        fragment = assessmentStep2Fragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The fragment must be hosted by AssessmentActivity, since any other host makes this cast
        // throw ClassCastException.
        AssessmentActivity assessmentActivity = ((AssessmentActivity)fragment.activity);
        assessmentActivity.onDialogConfirmed();
    }
}
