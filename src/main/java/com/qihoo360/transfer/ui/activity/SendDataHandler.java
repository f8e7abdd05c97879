/*
 * Dispatches messages for the send screen by their what code: progress and row updates, ready and
 * all-sent signals, ring pulse animations, peer arrival and loss, and transfer controller setup.
 * Codes 1000 and 1001 prepare the controller, either registering a SendDataClientListener or
 * retrying access point creation. That listener then posts 100 when a peer is selected and 103
 * when it leaves. The flags and views read here belong to SendDataActivity.
 */
package com.qihoo360.transfer.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dalbemex.nearfield.dao.NioUserInfo;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;

final class SendDataHandler extends Handler {
    final SendDataActivity activity;

    SendDataHandler(SendDataActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            activity.handleProgress(msg);
            break;
        case 2:
            // obj is the StorageInfo row posted by SendProgressListener.onFileSent.
            activity.updateItem(msg);
            break;
        case 3:
            SendDataActivity.onClientGetReady(activity);
            break;
        // Codes 5 and 4 both end in onAllSent.
        case 5:
            activity.onAllSent();
            break;
        case 4:
            // SendProgressListener.onFinish: the sender has ended.
            activity.onAllSent();
            break;
        // Codes 273, 546 and 819 each start the pulse animation of one ring image.
        case 273:
            activity.ringImage2.startAnimation(activity.pulseSet2);
            break;
        case 546:
            activity.ringImage3.startAnimation(activity.pulseSet3);
            break;
        case 819:
            activity.ringImage4.startAnimation(activity.pulseSet4);
            break;
        case 100:
            // obj is the NioUserInfo posted by SendDataClientListener.onSelect.
            NioUserInfo mPeer = (NioUserInfo) msg.obj;
            activity.handlePeer(mPeer);
            break;
        case 1000:
            if (activity.transferController != null && !activity.isFinishing()) {
                // A new listener is added on each 1000 message; when the controller is null or the
                // activity is finishing, only an error is logged.
                activity.transferController.addListener(new SendDataClientListener(this));
            } else {
                Log.e("dispatchMessage", "SendDataAcitvity mWifiAp == null");
            }
            break;
        case 1001:
            if (activity.transferController != null && !activity.isFinishing()) {
                // Retry creating the access point a limited number of times
                if (activity.createRetries <= 4) {
                    activity.transferController.setHandler(activity.handler);
                } else {
                    Toast.makeText(TransferApplication.getInstance().getApplicationContext(),
                            activity.getResources().getString(R.string.receive_data_handler_0b00bf), 0).show();
                    TransferActivity.resendRequested = false;
                    SendDataActivity.exitWithReason(activity, "CREATE_WIFI_AND_SERVER__FAIL");
                }
            } else {
                Log.e("dispatchMessage", "CREATE_WIFI_AND_SERVER__FAIL mWifiAp == null");
            }
            activity.createRetries++;
            break;
        case 11:
            // The rows were built late (SendProgressListener.onFileSent): show them.
            if (activity.resultListView != null) {
                activity.resultListView.setAdapter(activity.adapter);
            }
            break;
        case 1092:
            SendDataActivity.startRingAnimation(activity);
            break;
        case 105:
            // The same receiver asked to stop (SendProgressListener.onCancel).
            activity.onClientExit();
            break;
        case 101:
            activity.onConfirmRequest();
            break;
        case 103:
            // Clearing clientConnected lets SendDataClientListener accept the next peer; an open
            // stop dialog is dismissed and the pending user dropped.
            activity.clientConnected = false;
            if (activity.stopDialog != null && activity.stopDialog.isShowing()) {
                activity.stopDialog.dismiss();
            }
            activity.dialogShowing = false;
            activity.pendingUser = null;
            break;
        case 104:
            // Clears the resend flag, then takes the same exit path as 105.
            TransferActivity.resendRequested = false;
            activity.onClientExit();
            break;
        default:
            break;
        }
    }
}
