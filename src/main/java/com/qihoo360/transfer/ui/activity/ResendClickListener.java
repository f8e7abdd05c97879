package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

final class ResendClickListener implements DialogInterface.OnClickListener {

    final ReceiveFinishActivity activity;

    ResendClickListener(ReceiveFinishActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Receives again straight away without waiting for the countdown.
        activity.mHandler.removeCallbacks(activity.mRecheckTask);
        ReceiveFinishActivity.resend(activity);
    }
}
