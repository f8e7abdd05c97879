package com.qihoo360.transfer.ui.activity;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dalbemex.wifi.info.ApCircleInfo;
import com.qihoo360.transfer.android.common.log.Log;

/**
 * Handles the receive screen's events, chosen by msg.what. The codes must match what the listeners
 * in this package send.
 */
final class ReceiveDataHandler extends Handler {
    final ReceiveDataActivity activity;

    ReceiveDataHandler(ReceiveDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Every message is dropped once searching is false. That includes progress, row updates
        // and ring animations, not only connection events.
        if (activity.searching) {
            Resources resources = activity.getResources();
            switch (msg.what) {
                case 100:
                    {
                        // msg.obj must be an ApCircleInfo. It is stored as selectedCircle first
                        // because the retry task reconnects to that field.
                        ApCircleInfo circle = (ApCircleInfo) msg.obj;
                        activity.selectedCircle = circle;
                        ReceiveDataActivity.selectCircle(activity, circle);
                        break;
                    }
                case 101:
                    // 设备连接已开始
                    ReceiveDataActivity.onConnectAccepted(activity);
                    break;
                // dialogTheme is a static that doubles here as extra retry allowance: 0 normally,
                // 5 while resending.
                case 103:
                    // 连接失败
                    if (activity.resending) {
                        ReceiveDataActivity.dialogTheme = 5;
                    } else {
                        ReceiveDataActivity.dialogTheme = 0;
                    }
                    // Gives up once createCount is above 5, or above 10 when resending. Otherwise
                    // it retries after one second, and the retry task increments createCount.
                    if (activity.createCount > (5 + ReceiveDataActivity.dialogTheme)) {
                        Toast.makeText(activity, resources.getString(2131427519), Toast.LENGTH_SHORT).show();
                        activity.stopAndFinish("MSG_ON_CONNECT_FAILED");
                    } else {
                        activity.uiHandler.postDelayed(new ReceiveDataRetryTask(this), 1000);
                    }
                    break;
                case 102:
                    Toast.makeText(activity, resources.getString(2131427512), Toast.LENGTH_LONG).show();
                    // 用户拒绝文件传输阻止
                    activity.stopAndFinish("MSG_ON_CONNECT_REJECTED");
                    break;
                case 3:
                    activity.onFileSaved();
                    break;
                case 4:
                    activity.onSendFailed();
                    break;
                case 5:
                    activity.onClientCancel();
                    break;
                case 6:
                    activity.onConnectException();
                    break;
                case 110:
                    activity.onConnectFailed();
                    break;
                case 113:
                    ReceiveDataActivity.showConnecting(activity);
                    break;
                case 114:
                    ReceiveDataActivity.showConnectFailed(activity);
                    Toast.makeText(activity, 2131427486, Toast.LENGTH_LONG).show();
                    break;
                case 115:
                    // 版本不兼容
                    Log.e("ReceiveDataAcitivity", "versionNotMatch show ");
                    ReceiveDataActivity.showVersionMismatch(activity);
                    break;

                case 1:
                    // 进度条读数更新，动态更新信息，不必关注细节
                    activity.updateProgressUi(msg);
                    break;

                // msg.obj is the StorageInfo row posted by the progress listener's onResult.
                case 2:
                    activity.handleUiMessage(msg);
                    break;

                // Cases 273, 546, 819 and 1092 each start one ring animation. The values are only
                // message keys.
                case 273:
                    activity.ringImage2.startAnimation(activity.ringAnimTwo);
                    break;

                case 546:
                    activity.ringImage3.startAnimation(activity.ringAnimThree);
                    break;

                case 819:
                    activity.ringImage4.startAnimation(activity.ringAnimFour);
                    break;

                case 1092:
                    ReceiveDataActivity.startRingAnimation(activity);
                    break;
            }
        }
    }
}
