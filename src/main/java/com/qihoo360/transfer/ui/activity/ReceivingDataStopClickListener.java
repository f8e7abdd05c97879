package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

import com.qihoo360.transfer.session.TransferManager;

/**
 * 停止接收确认：断开连接；断开回调（本机断开）再结束接收页。
 */
final class ReceivingDataStopClickListener implements DialogInterface.OnClickListener {
    final ReceivingDataActivity activity;

    ReceivingDataStopClickListener(ReceivingDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TransferManager.getInstance().getController(activity.getApplicationContext()).stop();
    }
}
