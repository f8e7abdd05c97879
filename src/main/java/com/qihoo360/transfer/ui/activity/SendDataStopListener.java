/*
 * Positive button of the stop dialog; despite the debug label it starts the transfer through
 * SendDataCenter, using the activity's transfer controller.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.DebugConfig;
import com.qihoo360.transfer.send.SendDataCenter;

final class SendDataStopListener implements DialogInterface.OnClickListener {

    final SendDataActivity activity;

    SendDataStopListener(SendDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (DebugConfig.DEBUG) {
            Log.e("SendDataAcitivity", "click " + "button_dialogStopSend ");
        }
        // The transfer starts before the launched mark is cleared and the resend flag is reset; an
        // analytics event named showAskStopDialog is logged last.
        SendDataCenter.getInstance().startTransfer(activity, activity.transferController);
        // 清理标记
        SendDataActivity.clearLaunched(activity);
        TransferActivity.resendRequested = false;
        com.umeng.analytics.MobclickAgent.onEvent(activity, "showAskStopDialog");
    }
}
