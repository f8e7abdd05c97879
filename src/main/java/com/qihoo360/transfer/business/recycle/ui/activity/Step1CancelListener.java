/*
 * Receives the cancel event of a dialog in the first assessment step and performs no work.
 * Cancelling therefore only closes the dialog, and the fragment's state is left untouched.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.content.DialogInterface;

/**
 * @ClassName: Step1CancelListener
 * @Description: 回收取消提示对话框监听器
 */
final class Step1CancelListener implements DialogInterface.OnCancelListener {

    /**
     * 
     * @param dialog
     * @see android.content.DialogInterface.OnCancelListener#onCancel(android.content.DialogInterface)
     */
    @Override
    public final void onCancel(DialogInterface dialog) {
        // Do nothing
    }

    final AssessmentStep1Fragment fragment;

    Step1CancelListener(AssessmentStep1Fragment target) {
        super();
        fragment = target;
    }
}
