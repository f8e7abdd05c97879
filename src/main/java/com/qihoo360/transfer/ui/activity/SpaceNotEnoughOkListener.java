package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

/**
 * 对方空间不足，用户知道了：结束发送页。
 */
final class SpaceNotEnoughOkListener implements DialogInterface.OnClickListener {
    final SendingDataActivity activity;

    SpaceNotEnoughOkListener(SendingDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onSendAborted();
    }
}
