/*
 * Start button of the send confirmation dialog: posts message 105 to the handler, then records
 * analytics events.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.send.SendDataCenter;
import com.umeng.analytics.MobclickAgent;

final class SendStartEventListener implements DialogInterface.OnClickListener {

    final SendDataActivity activity;

    SendStartEventListener(SendDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // 开始发送
        activity.handler.obtainMessage(105).sendToTarget();

        // The events are skipped when defaultMode is 2; with searchEnabled set, a second event is
        // logged only if the APK size is above 0.
        if (TransferApplication.defaultMode != 2) {
            MobclickAgent.onEvent(activity, "Send_Start");
            if (TransferApplication.getInstance().searchEnabled) {
                long packageSize = SendDataCenter.getInstance().getApkSize();
                if (packageSize > 0) {
                    MobclickAgent.onEvent(activity, "Send_Start_withFlashApp");
                }
            }
        }
    }
}
