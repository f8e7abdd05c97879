/*
 * Dialog button that ends the finish screen. It removes the queued recheck task before resetting
 * and finishing, so that task no longer waits on the handler.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

final class FinishClickListener implements DialogInterface.OnClickListener {
    final ReceiveFinishActivity activity;

    FinishClickListener(ReceiveFinishActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.mHandler.removeCallbacks(activity.mRecheckTask);
        activity.resetAndFinish();
        activity.finish();
    }
}
