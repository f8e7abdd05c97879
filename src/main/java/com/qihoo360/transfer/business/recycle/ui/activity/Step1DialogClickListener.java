/*
 * Button handler for a dialog in the first assessment step. Its onClick performs no work, so a
 * press gets only the dialog's own default handling, such as the dismissal that standard alert
 * dialog buttons perform.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.content.DialogInterface;

/**
 * @ClassName: Step1DialogClickListener
 * @Description: 回收提示对话框按钮事件监听器
 */
final class Step1DialogClickListener implements DialogInterface.OnClickListener {

    /**
     * 
     * @param dialog
     * @param which
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface,
     *      int)
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {

    }

    final AssessmentStep1Fragment fragment;

    Step1DialogClickListener(AssessmentStep1Fragment target) {
        super();
        fragment = target;
    }
}
