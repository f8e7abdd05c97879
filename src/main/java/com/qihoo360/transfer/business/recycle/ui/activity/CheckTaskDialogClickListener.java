/*
 * Positive button handler of Step2CheckTask's out-of-stock dialog. It reaches the hosting activity
 * through the task's fragment and calls onDialogConfirmed.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.content.DialogInterface;

final class CheckTaskDialogClickListener implements android.content.DialogInterface.OnClickListener {
    final Step2CheckTask task;

    CheckTaskDialogClickListener(Step2CheckTask step2checktask) {
        task = step2checktask;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        // Throws ClassCastException if the fragment's activity is not an AssessmentActivity.
        AssessmentActivity assessmentActivity = ((AssessmentActivity)task.fragment.activity);
        assessmentActivity.onDialogConfirmed();
    }
}
