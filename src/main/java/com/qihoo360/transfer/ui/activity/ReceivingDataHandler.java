package com.qihoo360.transfer.ui.activity;

import android.os.Handler;
import android.os.Message;

/**
 * ReceivingDataActivity 的消息分发：1 总进度，2 当前类别行，3 全部接收保存完，
 * 4 发送方断开，5 本机断开，6 连接异常。
 */
final class ReceivingDataHandler extends Handler {
    final ReceivingDataActivity activity;

    ReceivingDataHandler(ReceivingDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                activity.updateProgress(msg);
                break;
            case 2:
                // obj 是 ReceivingDataProgressListener.onResult 投递的 StorageInfo 行
                activity.updateCurrentItem(msg);
                break;
            case 3:
                activity.resetTransfer();
                break;
            case 4:
                activity.finishOnSendError();
                break;
            case 5:
                activity.finishByUser();
                break;
            case 6:
                activity.finishOnConnectException();
                break;
            default:
                break;
        }
    }
}
