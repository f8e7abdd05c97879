/*
 * Does the receive screen's UI work on the thread whose looper the handler was created on.
 * Listeners and runnables post numbered messages, and each case calls one ReceiveDataActivity
 * method or starts a ring animation. Message 100 stores the chosen circle and connects to it.
 * Message 103 retries the connection through ReceiveDataRetryTask until a limit is reached, then
 * gives up. Codes with no case are ignored.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.R;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dalbemex.wifi.info.ApCircleInfo;
import com.qihoo360.transfer.android.common.log.Log;

final class ReceiveDataHandler extends Handler {
    final ReceiveDataActivity activity;

    ReceiveDataHandler(ReceiveDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Every message, progress and failures included, is dropped while mSearching is false, so
        // that flag gates all updates below.
        if (activity.mSearching) {
            Resources resources = activity.getResources();
            switch (msg.what) {
                case 100:
                    {
                        ApCircleInfo circle = (ApCircleInfo) msg.obj;
                        // Kept so that ReceiveDataRetryTask can begin a new session with the same
                        // circle after a failure.
                        activity.mCircleInfo = circle;
                        activity.connectToCircle(circle);
                        break;
                    }
                case 101:
                    // 设备连接已开始
                    activity.onClientGetReady();
                    break;
                case 103:
                    // 连接失败
                    if (activity.mResendData) {
                        ReceiveDataActivity.sDialogStyle = 5;
                    } else {
                        ReceiveDataActivity.sDialogStyle = 0;
                    }
                    // The limit is 5 plus sDialogStyle. Without resend, a failure seen with
                    // mCurrentOpen at 0 through 5 schedules a retry, and one seen at 6 shows the
                    // toast and stops. With resend the cut-off moves to 11. Each retry raises
                    // mCurrentOpen by one.
                    if (activity.mCurrentOpen > (5 + ReceiveDataActivity.sDialogStyle)) {
                        Toast.makeText(activity, resources.getString(R.string.receive_data_handler_0b00bf), Toast.LENGTH_SHORT).show();
                        activity.stopAndFinish("MSG_ON_CONNECT_FAILED");
                    } else {
                        // The retry is posted through the activity's mHanlder and runs one second
                        // later.
                        activity.mHanlder.postDelayed(new ReceiveDataRetryTask(this), 1000);
                    }
                    break;
                case 102:
                    Toast.makeText(activity, resources.getString(R.string.receive_data_handler_0b00b8), Toast.LENGTH_LONG).show();
                    // 用户拒绝文件传输阻止
                    activity.stopAndFinish("MSG_ON_CONNECT_REJECTED");
                    break;
                // Cases 3, 113, 114 and 101 come from ReceiveProgressListener's onStart, onFinish,
                // onPause and onCancel. Cases 110 and 102 come from ConnectStatusRunnable, and
                // case 100 from ConnectItemClickListener.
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
                    activity.setConnecting();
                    break;
                case 114:
                    // ReceiveProgressListener.onPause: no room for the next file.
                    activity.stopForLowSpace();
                    Toast.makeText(activity, R.string.receive_data_handler_0b009e, Toast.LENGTH_LONG).show();
                    break;
                case 115:
                    // 版本不兼容
                    Log.e("ReceiveDataAcitivity", "versionNotMatch show ");
                    activity.showWarningDialog();
                    break;

                // Message 1 carries the ArrayMap built in ReceiveProgressListener.onProgress;
                // message 2 carries the StorageInfo found in its onResult.
                case 1:
                    // 进度条读数更新，动态更新信息，不必关注细节
                    activity.updateProgressUi(msg);
                    break;

                case 2:
                    activity.handleUiMessage(msg);
                    break;

                // Cases 273, 546 and 819 start the second, third and fourth rings, each with its
                // own animation set.
                case 273:
                    activity.mRingImageView2.startAnimation(activity.mAnimationSet2);
                    break;

                case 546:
                    activity.mRingImageView3.startAnimation(activity.mAnimationSet3);
                    break;

                case 819:
                    activity.mRingImageView4.startAnimation(activity.mAnimationSet4);
                    break;

                case 1092:
                    activity.startRingAnimation();
                    break;
            }
        }
    }
}
