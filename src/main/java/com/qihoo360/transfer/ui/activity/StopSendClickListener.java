package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

/**
 * 停止发送确认：记为用户停止并离开发送页（onDestroy 让传输服务回到空闲）。
 */
final class StopSendClickListener implements DialogInterface.OnClickListener {
    final SendingDataActivity activity;

    StopSendClickListener(SendingDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.userStopped = true;
        activity.uiHandler.sendEmptyMessage(6);
    }
}
