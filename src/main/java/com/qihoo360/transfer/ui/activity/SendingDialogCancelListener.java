package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

/**
 * 返回键关闭停止对话框：继续发送。
 */
final class SendingDialogCancelListener implements DialogInterface.OnCancelListener {
    final SendingDataActivity activity;

    SendingDialogCancelListener(SendingDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
