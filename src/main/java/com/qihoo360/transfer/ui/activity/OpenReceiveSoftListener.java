/*
 * Dialog button that opens ReceiveSoftActivity from the finish screen, then resets and finishes
 * that screen with an animation pair chosen by layout direction.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.R;
import android.content.DialogInterface;
import android.content.Intent;

import com.qihoo360.transfer.TransferApplication;

final class OpenReceiveSoftListener implements DialogInterface.OnClickListener {

    final ReceiveFinishActivity activity;

    OpenReceiveSoftListener(ReceiveFinishActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent receivesoft = new Intent();
        receivesoft.setClass(activity, ReceiveSoftActivity.class);
        activity.startActivity(receivesoft);
        activity.resetAndFinish();
        // Right-to-left layouts use a different pair of enter and exit animations.
        // overridePendingTransition follows the start and finish so it applies to this transition.
        if (!TransferApplication.rtlLayout) {
            activity.overridePendingTransition(R.anim.search_finish_listener_04000c, R.anim.search_finish_listener_04000b);
        } else {
            activity.overridePendingTransition(R.anim.search_finish_listener_04000a, R.anim.search_finish_listener_04000d);
        }
    }
}
