package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

/**
 * 空间不足提示被返回键关闭：同样结束发送页。
 */
final class SpaceNotEnoughCancelListener implements DialogInterface.OnCancelListener {
    final SendingDataActivity activity;

    SpaceNotEnoughCancelListener(SendingDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.onSendAborted();
    }
}
