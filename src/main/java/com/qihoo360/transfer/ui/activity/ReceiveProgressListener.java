/*
 * Turns transfer callbacks into messages on the activity's mHanlder, so ReceiveDataHandler does
 * the UI work. onProgress packs a percent and sizes into an ArrayMap for message 1. onResult
 * updates the StorageInfo entries of a category and may post message 2. The other callbacks post
 * bare messages 3, 114, 113 and 101.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.R;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.DebugConfig;
import com.qihoo360.transfer.send.TransferListener2;
import com.qihoo360.transfer.util.FileCategory;
import com.qihoo360.transfer.util.FileUtils2;

final class ReceiveProgressListener implements TransferListener2 {
    final ReceiveDataActivity activity;

    ReceiveProgressListener(ReceiveDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStart() {
        if (DebugConfig.enabled) {
            Log.e("ReceiveDataAcitivity", "onReceiveFinish");
        }
        activity.mHanlder.sendEmptyMessage(3);
    }

    @Override
    public final void onProgress(int current, int totalItems, long current_size, long totalSize, long speed, String name) {
        String display_name = FileUtils2.getFileName(name);
        // The percent comes from item counts, not bytes: 3 of 12 items gives 25. When totalItems
        // is 0, the double division gives NaN or infinity, which the cast and clamp turn into 0 or
        // 100.
        int per = (int) (100 * ((double) current / totalItems));
        if (per < 0) per = 0;
        else if(per >= 100) per = 100;

        if(activity.mHotWifiOpen) {
            // With mHotWifiOpen set, a square root bends the curve upward: 25 becomes sqrt(0.25) =
            // 0.5, shown as 50, while 0 and 100 stay as they are.
            per = (int) (100 * Math.sqrt(per / 100.0));
            if(per >= 100) per = 100;
        }

        // TextUtils.isEmpty also catches null, so a missing name becomes the resource string in
        // FILENAME.
        if(TextUtils.isEmpty(name)) {
            name = activity.getString(R.string.receive_progress_listener_0b008b);
        }

        Message message = new Message();
        ArrayMap<String, Object> arrayMap = new ArrayMap<>();
        arrayMap.put("PROGRESS", per);
        // REMAIN carries the speed argument as passed in.
        arrayMap.put("REMAIN", speed);
        arrayMap.put("FILENAME", FileUtils2.getFileName(name));
        arrayMap.put("TOTALSIZE", totalSize);
        arrayMap.put("CURRENTSIZE", current_size);
        message.obj = arrayMap;
        message.what = 1;
        activity.mHanlder.sendMessage(message);
    }

    @Override
    public final void onResult(FileCategory category) {
        if (DebugConfig.enabled) {
            Log.e("ReceiveDataAcitivity", "onReceiveCategoryBegin = " + category);
        }
        // every matching item is updated; the last match is reported
        StorageInfo found = null;
        // Reads entries 0 through mToReceiveTotalCount - 1 of mFileInfos and matches by reference
        // equality on stats.
        for (int i = 0; i < activity.mToReceiveTotalCount; i++) {
            StorageInfo fileItem = (StorageInfo) activity.mFileInfos.get(i);
            if (category == fileItem.stats) {
                found = fileItem;
                fileItem.time = ReceiveDataActivity.getTransferredSize(fileItem);
                // An item's count is set to 2 only once its transferred size equals its full size.
                if (fileItem.time == fileItem.size) {
                    fileItem.count = 2;
                }
            }
        }

        // Nothing is posted while the user scrolls, because ScrollStateListener clears mAutoScroll
        // until the list is idle again.
        if (found != null && activity.mAutoScroll) {
            Message msg = new Message();
            msg.what = 2;
            msg.obj = found;
            activity.mHanlder.sendMessage(msg);
        }
    }

    @Override
    public final void onPause() {
        activity.mHanlder.sendEmptyMessage(114);
    }

    @Override
    public final void onFinish() {
        activity.mHanlder.obtainMessage(113).sendToTarget();
        Log.e("ReceiveDataAcitivity", "[onReceiveDataWait][MSG_ON_CONNECT_WAIT]");
    }

    @Override
    public final void onCancel() {
        Log.e("ReceiveDataAcitivity", "[onReceiveDataBegin][MSG_ON_CONNECT_ACCEPTED]");
        activity.mHanlder.obtainMessage(101).sendToTarget();
    }
}
