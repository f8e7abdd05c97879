package com.qihoo360.transfer.ui.activity;

import android.os.Message;
import android.support.v4.util.ArrayMap;

import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.send.SendDataCenter;
import com.qihoo360.transfer.send.SendListener;
import com.qihoo360.transfer.send.TransferManager;
import com.qihoo360.transfer.util.FileCategory;
import com.qihoo360.transfer.util.FileUtils2;

/**
 * 把发送引擎的回调转成 SendingDataActivity 的 uiHandler 消息。
 */
final class SendingProgressCallback implements SendListener {
    final SendingDataActivity activity;

    SendingProgressCallback(SendingDataActivity activity) {
        this.activity = activity;
    }

    /** 对方已就绪；本页已在进度状态，无需切换 */
    @Override
    public void onStart() {
        Log.e("SendingDataActivity", "client ready");
    }

    @Override
    public void onProgress(int total, int percent, long totalSize, long size, long cost, String current) {
        Message message = new Message();
        message.what = 1;
        // total/percent 为已发送比例，限制在 0..100
        int pct = (int) ((double) total / (double) percent * 100);
        if (pct < 0) {
            pct = 0;
        } else if (pct >= 100) {
            pct = 100;
        }
        message.arg1 = pct;
        ArrayMap<String, Object> data = new ArrayMap<String, Object>();
        data.put("REMAIN", cost);
        data.put("FILE_NAME", FileUtils2.getFileName(current));
        data.put("CURRENTSIZE", totalSize);
        data.put("TOTALSIZE", size);
        message.obj = data;
        activity.uiHandler.sendMessage(message);
    }

    /**
     * 每发完一个文件：更新该类别行的已发送数，列表未被用户滚动时通知界面。
     */
    @Override
    public void onFileSent(FileCategory category) {
        StorageInfo found = null;
        for (Object o : activity.fileList) {
            StorageInfo row = (StorageInfo) o;
            if (row.stats == null || row.stats != category) {
                continue;
            }
            found = row;
            if (category == FileCategory.CALLLOG || category == FileCategory.CONTACT
                    || category == FileCategory.SMS) {
                row.time = row.size;
            } else if (category == FileCategory.OTHER) {
                row.time = TransferManager.getInstance().getCount("Wifi")
                        + TransferManager.getInstance().getCount("Ringtone");
            } else {
                row.time = SendDataCenter.getInstance().getPendingCount(category);
            }
        }
        if (found != null && activity.active) {
            Message msg = new Message();
            msg.what = 2;
            msg.obj = found;
            activity.uiHandler.sendMessage(msg);
        }
    }

    /** 发送已结束：发送队列已空、结束消息已发出（发送中对方退出由 SendingClientListener.onDeselect 报告） */
    @Override
    public void onFinish() {
        activity.uiHandler.sendEmptyMessage(4);
    }

    @Override
    public void onCancel() {
    }

    /** 对方回复存储空间不足（105） */
    @Override
    public void onError() {
        activity.uiHandler.sendEmptyMessage(3);
    }
}
