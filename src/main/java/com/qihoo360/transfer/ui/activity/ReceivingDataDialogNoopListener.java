package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

/**
 * 停止对话框的“取消”：关闭对话框，继续接收。
 */
final class ReceivingDataDialogNoopListener implements DialogInterface.OnClickListener {
    final ReceivingDataActivity activity;

    ReceivingDataDialogNoopListener(ReceivingDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
