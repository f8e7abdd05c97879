package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

/**
 * 返回键关闭停止对话框：继续接收。
 */
final class ReceivingDataDialogCancelListener implements DialogInterface.OnCancelListener {
    final ReceivingDataActivity activity;

    ReceivingDataDialogCancelListener(ReceivingDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
