/*
 * Cancel handler for the out-of-stock dialog that Step2CheckTask shows. Cancelling, including by
 * touching outside, triggers no further action.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.content.DialogInterface;

final class CheckTaskCancelListener implements android.content.DialogInterface.OnCancelListener {
    final Step2CheckTask task;

    CheckTaskCancelListener(Step2CheckTask step2checktask) {
        task = step2checktask;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
    }
}
