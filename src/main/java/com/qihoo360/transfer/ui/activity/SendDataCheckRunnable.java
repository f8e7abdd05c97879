package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.download.net.NetworkHelper;

final class SendDataCheckRunnable implements Runnable {

    final SendDataActivity activity;

    SendDataCheckRunnable(SendDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Polls every 500 ms while the network detail type is above 1 and the activity is still
        // waiting for a receiver. Otherwise the network dialog is dismissed.
        if (NetworkHelper.getNetworkTypeDetail() > 1 && activity.launched) {
            activity.handler.postDelayed(activity.checkTask, 500);
        } else {
            if (null != activity.wifiDialog && activity.wifiDialog.isShowing()) {
                activity.wifiDialog.dismiss();
            }
        }
    }
}
