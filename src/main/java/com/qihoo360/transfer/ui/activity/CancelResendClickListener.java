package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

final class CancelResendClickListener implements DialogInterface.OnClickListener {

    final ReceiveFinishActivity activity;

    CancelResendClickListener(ReceiveFinishActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Removing the posted countdown stops the automatic resend.
        activity.mHandler.removeCallbacks(activity.mRecheckTask);
    }
}
