/*
 * Receives transfer events for the send screen and turns most of them into messages on the
 * activity's handler: 3 for start, 1 for progress, 11 and 2 for a sent file, 4 for finish and 105
 * after some cancels. It also writes per-category sent counts into the StorageInfo items of
 * activity.itemList. On cancel it consumes the registered flag on TransferApplication. Only
 * onCancel and onError act directly, through a toast or activity methods.
 */
package com.qihoo360.transfer.ui.activity;

import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.widget.Toast;

import com.qihoo360.transfer.AppInit;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.DebugConfig;
import com.qihoo360.transfer.send.SendDataCenter;
import com.qihoo360.transfer.send.SendListener;
import com.qihoo360.transfer.send.TransferManager;
import com.qihoo360.transfer.util.FileCategory;
import com.qihoo360.transfer.util.FileUtils2;

final class SendProgressListener implements SendListener {

    final SendDataActivity activity;

    SendProgressListener(SendDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStart() {
        if (DebugConfig.DEBUG) {
            Log.e("SendDataAcitivity", "Send Finish");
        }

        // Only message 3 is posted, and no data goes with it.
        activity.handler.sendEmptyMessage(3);
    }

    @Override
    public final void onProgress(int total, int percent, long totalSize, long size, long cost, String current) {
        // 更新当前总进度
        Message message = new Message();
        message.what = 1;
        // The value is total divided by percent, times 100, clamped to 0..100: total 3 and percent
        // 12 give 25. With percent 0 the double division yields infinity, which casts to
        // Integer.MAX_VALUE and clamps to 100, or NaN for 0/0, which casts to 0.
        int pct = (int) ((double) total / (double) percent * 100);
        if (pct < 0) {
            pct = 0;
        } else if (pct >= 100) {
            pct = 100;
        }

        if (activity.uploadingMode) {
            // In uploading mode a square root makes the bar rise faster early on: 25 becomes
            // sqrt(0.25)*100 = 50, while 100 stays 100.
            pct = (int) (Math.sqrt((double) pct / 100) * 100);
            if (pct >= 100) {
                pct = 100;
            }
        }

        message.arg1 = pct;

        // The map travels as message.obj of message 1, next to the percentage in arg1; whatever
        // reads the message must use these exact key strings.
        ArrayMap<String, Object> data = new ArrayMap<String, Object>();
        // 剩余时间
        data.put("REMAIN", cost);
        // 总数量
        data.put("TOTAL", percent);
        // 当前文件名
        data.put("FILE_NAME", FileUtils2.getFileName(current));
        // 当前进度
        data.put("CURRENTSIZE", totalSize);
        // 总大小
        data.put("TOTALSIZE", size);

        if (DebugConfig.DEBUG) {
            Log.e("SendDataAcitivity", "send file = " + FileUtils2.getFileName(current));
        }

        message.obj = data;
        activity.handler.sendMessage(message);
    }

    @Override
    public final void onFileSent(FileCategory category) {
        // Until the client is ready, each sent file rebuilds the file list and posts message 11
        // before the counts are updated.
        if (!activity.clientReady) {
            activity.buildFileList();
            activity.handler.sendEmptyMessage(11);
        }

        // 更新该类别的已发送数量，记住最后一个匹配项
        StorageInfo ss = null;
        // Every item whose stats equals the category is updated, and ss ends as the last such
        // item, which is the one posted.
        for (int i = 0; i < activity.itemList.size(); i++) {
            StorageInfo storageInfo = (StorageInfo) activity.itemList.get(i);
            if (storageInfo != null && category == storageInfo.stats) {
                ss = storageInfo;
                long sent = 0L;
                FileCategory filecatefory = ss.stats;
                // A null or UNKNOWN category leaves sent at 0. Call log, contact and SMS items use
                // their own size, so those items always count as complete.
                if (filecatefory != null && filecatefory != FileCategory.UNKNOWN) {
                    if (FileCategory.APK == filecatefory) {
                        // 安装包
                        AppInit.init();
                        sent = SendDataCenter.getInstance().getPendingCount(FileCategory.APK);
                    } else if (FileCategory.AUDIO == filecatefory) {
                        // 音乐
                        AppInit.init();
                        sent = SendDataCenter.getInstance().getPendingCount(FileCategory.AUDIO);
                    } else if (FileCategory.CALLLOG == filecatefory) {
                        // 通话记录
                        sent = ss.size;
                    } else if (FileCategory.CONTACT == filecatefory) {
                        // 联系人
                        sent = ss.size;
                    } else if (FileCategory.SMS == filecatefory) {
                        // 短信
                        sent = ss.size;
                    } else if (FileCategory.OTHER == filecatefory) {
                        // 其他
                        sent = TransferManager.getInstance().getCount("Wifi")
                                + TransferManager.getInstance().getCount("Ringtone");
                    } else if (FileCategory.DOCUMENT == filecatefory) {
                        // 文档
                        AppInit.init();
                        sent = SendDataCenter.getInstance().getPendingCount(FileCategory.DOCUMENT);
                    } else if (FileCategory.IMAGE == filecatefory) {
                        // 图片
                        AppInit.init();
                        sent = SendDataCenter.getInstance().getPendingCount(FileCategory.IMAGE);
                    } else if (FileCategory.VIDEO == filecatefory) {
                        // 视频
                        AppInit.init();
                        sent = SendDataCenter.getInstance().getPendingCount(FileCategory.VIDEO);
                    }

                }
                // time holds the sent count, and count becomes 2 once it equals size: an image
                // item of size 10 with 10 pending images gets count 2, while 9 leaves count
                // unchanged.
                ss.time = sent;
                if (ss.time == ss.size) {
                    ss.count = 2;
                }
            }
        }

        // The update is posted as message 2 only when scrollingEnd is set; otherwise only the
        // item's fields change.
        if (ss != null && activity.scrollingEnd) {
            if (DebugConfig.DEBUG) {
                Log.e("SendDataAcitivity", "send file category = " + ss.stats);
            }
            Message msg = new Message();
            msg.what = 2;
            msg.obj = ss;
            activity.handler.sendMessage(msg);
        }

    }

    @Override
    public final void onFinish() {
        Log.e("SendDataAcitivity", "Client Exit ");
        // Without a ready client the finish event is ignored; otherwise sending is paused before
        // message 4 is posted.
        if (activity.clientReady) {
            SendDataCenter.getInstance().setPaused(true);
            activity.handler.sendEmptyMessage(4);
        }
    }

    @Override
    public final void onCancel() {
        // The registered flag is consumed once here. If the client's nickname and account equal
        // the saved ones, message 105 is posted; otherwise a cancel toast appears.
        if (TransferApplication.getInstance().registered) {
            // 重置
            TransferApplication.getInstance().registered = false;

            if (activity.clientInfo.nickName.equals(TransferApplication.getInstance().savedNickName) &&
                    activity.clientInfo.account.equals(TransferApplication.getInstance().token)) {
                activity.handler.obtainMessage(105).sendToTarget();
            } else {
                Toast.makeText(activity, R.string.send_cancel_note, Toast.LENGTH_LONG).show();
            }
        } else {
            // Without registration, a retry dialog appears only when permission is missing and
            // forceUpdate is set; otherwise the client is handled as connected again.
            if (!TransferApplication.getInstance().hasPermission && TransferApplication.getInstance().forceUpdate) {
                SendDataActivity.showRetryDialog(activity, activity.clientInfo);
            } else {
                SendDataActivity.onClientConnected(activity, activity.clientInfo);
            }
        }
    }

    @Override
    public final void onError() {
        Log.e("SendDataAcitivity", "not enough!");
        // Every onError call is reported as a lack of space.
        activity.showNotEnoughSpace();
    }

}
