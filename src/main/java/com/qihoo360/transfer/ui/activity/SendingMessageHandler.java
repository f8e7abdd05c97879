package com.qihoo360.transfer.ui.activity;

import android.os.Handler;
import android.os.Message;

/**
 * SendingDataActivity 的消息分发：1 总进度，2 当前类别行，3 对方空间不足，4 全部发送完毕，
 * 5 对方离开，6 用户停止。
 */
final class SendingMessageHandler extends Handler {
    final SendingDataActivity activity;

    SendingMessageHandler(SendingDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                activity.updateProgress(msg);
                break;
            case 2:
                // obj 是 SendingProgressCallback.onFileSent 投递的 StorageInfo 行
                activity.updateItemProgress(msg);
                break;
            case 3:
                activity.showSpaceDialog();
                break;
            case 4:
                activity.onSendFinished();
                break;
            case 5:
                activity.onFinish();
                break;
            case 6:
                activity.onSendAborted();
                break;
            default:
                break;
        }
    }
}
