package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

final class ResendCancelListener implements DialogInterface.OnCancelListener {

    final ReceiveFinishActivity activity;

    ResendCancelListener(ReceiveFinishActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Backing out also removes the countdown, so no resend fires.
        activity.mHandler.removeCallbacks(activity.mRecheckTask);
    }
}
