package com.qihoo360.transfer.ui.activity;

import android.os.Message;
import android.support.v4.util.ArrayMap;

import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.send.TransferListener2;
import com.qihoo360.transfer.util.FileCategory;
import com.qihoo360.transfer.util.FileUtils2;

/**
 * 把 ReceiveDataCenter 的接收回调转成 ReceivingDataActivity 的 handler 消息。
 */
final class ReceivingDataProgressListener implements TransferListener2 {
    final ReceivingDataActivity activity;

    ReceivingDataProgressListener(ReceivingDataActivity activity) {
        this.activity = activity;
    }

    /** 所有数据已接收并保存 */
    @Override
    public void onStart() {
        activity.handler.sendEmptyMessage(3);
    }

    @Override
    public void onProgress(int current, int totalItems, long currentSize, long totalSize, long speed, String name) {
        // 已完成百分比，限制在 0..100
        int per = (int) (100 * ((double) current / totalItems));
        if (per < 0) {
            per = 0;
        } else if (per >= 100) {
            per = 100;
        }
        ArrayMap<String, Object> map = new ArrayMap<String, Object>();
        map.put("PROGRESS", per);
        map.put("REMAIN", speed);
        map.put("FILENAME", FileUtils2.getFileName(name));
        map.put("TOTALSIZE", totalSize);
        map.put("CURRENTSIZE", currentSize);
        Message message = new Message();
        message.what = 1;
        message.obj = map;
        activity.handler.sendMessage(message);
    }

    /**
     * 一个类别开始接收：找到它的行，列表未被用户滚动时通知界面切换当前行。
     */
    @Override
    public void onResult(FileCategory category) {
        StorageInfo found = null;
        for (int i = 0; i < activity.itemCount; i++) {
            StorageInfo row = (StorageInfo) activity.items.get(i);
            if (category == row.stats) {
                found = row;
            }
        }
        if (found != null && activity.enabled) {
            Message msg = new Message();
            msg.what = 2;
            msg.obj = found;
            activity.handler.sendMessage(msg);
        }
    }

    /** 本机空间不足，接收无法继续 */
    @Override
    public void onPause() {
        activity.handler.sendEmptyMessage(6);
    }

    @Override
    public void onFinish() {
        Log.e("ReceivingDataAcitivity", "onReceiveDataWait");
    }

    /** 清单已收到、已请求对方发送；本页已在接收进度状态 */
    @Override
    public void onCancel() {
        Log.e("ReceivingDataAcitivity", "onReceiveDataBegin");
    }
}
