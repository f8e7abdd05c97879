package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

/**
 * 停止对话框的“取消”：关闭对话框，继续发送。
 */
final class SendingCancelClickListener implements DialogInterface.OnClickListener {
    final SendingDataActivity activity;

    SendingCancelClickListener(SendingDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
