/*
 * Confirms stopping a receive from a dialog button. It marks the receiving activity canceled and
 * hands its transfer controller and the activity to ReceiveDataCenter.dispatch. It then opens the
 * receive-finish screen.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.DebugConfig;
import com.qihoo360.transfer.send.ReceiveDataCenter;

final class AskStopReceiveClickListener implements DialogInterface.OnClickListener {

    final ReceiveDataActivity activity;

    AskStopReceiveClickListener(ReceiveDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Log.e("ReceiveDataAcitivity", "showAskStopReceiveDialog button click");
        // Called first, so the cancel mark is already set when dispatch and the finish screen run.
        activity.setCanceled();
        ReceiveDataCenter dataCenter = ReceiveDataCenter.getInstance();
        ReceiveDataCenter.dispatch(activity.mTransferController, activity);
        // The true flag goes with this stop path; ReceiveEndChecker passes false on its path.
        activity.startReceiveFinishActivity("showAskStopReceiveDialog", true);
        if (DebugConfig.enabled) {
            Log.e("ReceiveDataAcitivity", "finish");
        }
    }
}
