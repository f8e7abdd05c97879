/*
 * Dialog button handler that hands the confirmation from the basic info fragment to the hosting
 * assessment activity through onDialogConfirmed.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.content.DialogInterface;

final class BasicInfoDialogClickListener implements android.content.DialogInterface.OnClickListener {
    final BasicInfoFragment fragment;

    BasicInfoDialogClickListener(BasicInfoFragment basicInfoFragment) {
        fragment = basicInfoFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The cast requires the fragment to be attached to an AssessmentActivity, since any other
        // host throws ClassCastException. Which button was pressed is not checked.
        AssessmentActivity assessmentActivity = ((AssessmentActivity)fragment.activity);
        assessmentActivity.onDialogConfirmed();
    }
}
