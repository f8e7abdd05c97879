package com.qihoo360.transfer.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dalbemex.nearfield.dao.NioUserInfo;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;

/**
 * Dispatches sending UI and access-point events by msg.what. Unknown codes are ignored.
 */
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
            activity.updateProgress(msg);
            break;
        case 2:
            activity.handleCreateWifiApError(msg);
            break;
        case 3:
            activity.showProgress();
            break;
        case 5:
            activity.showFinish();
            break;
        case 4:
            activity.releaseWifiAp();
            break;
        case 273:
            activity.firstView.startAnimation(activity.firstAnimation);
            break;
        case 546:
            activity.secondView.startAnimation(activity.secondAnimation);
            break;
        case 819:
            activity.thirdView.startAnimation(activity.thirdAnimation);
            break;
        case 100:
            // obj must be the NioUserInfo posted by SendDataClientListener.
            NioUserInfo mPeer = (NioUserInfo) msg.obj;
            activity.handlePeer(mPeer);
            break;
        case 1000:
            // The server starts only while the access point exists and the activity is not
            // exiting. Otherwise the request is logged and dropped.
            if (activity.wifiAp != null && !activity.isExiting()) {
                activity.wifiAp.startServer(new SendDataClientListener(this));
            } else {
                Log.e("dispatchMessage", "SendDataAcitvity mWifiAp == null");
            }
            break;
        case 1001:
            if (activity.wifiAp != null && !activity.isExiting()) {
                // Retry creating the access point a limited number of times
                if (activity.createRetries <= 4) {
                    activity.wifiAp.createWifiAndServer(activity.sendHandler);
                } else {
                    Toast.makeText(TransferApplication.getInstance().getApplicationContext(),
                            activity.getResources().getString(2131427519), 0).show();
                    SendDataActivity.clearSendState();
                    activity.gotoFinish("CREATE_WIFI_AND_SERVER__FAIL");
                }
            } else {
                Log.e("dispatchMessage", "CREATE_WIFI_AND_SERVER__FAIL mWifiAp == null");
            }
            // Counted on every failure message, even when the access point is gone or the activity
            // is exiting.
            activity.createRetries++;
            break;
        case 11:
            activity.handleFinish();
            break;
        case 1092:
            activity.handleFirstAnimationReOpen();
            break;
        case 105:
            activity.handleUSBCableConnect();
            break;
        case 101:
            activity.refreshSendState();
            break;
        case 103:
            // Clearing the flag lets SendDataClientListener.onSelect accept the next client.
            activity.clientConnected = false;
            // The dialog is dismissed only if it exists and is showing.
            if (activity.waitingDialog != null && activity.waitingDialog.isShowing()) {
                activity.waitingDialog.dismiss();
            }
            break;
        case 104:
            SendDataActivity.clearSendState();
            activity.gotoFinish("MSG_ON_SEND_CLIENT_EXIT");
            break;
        default:
            break;
        }
    }
}
