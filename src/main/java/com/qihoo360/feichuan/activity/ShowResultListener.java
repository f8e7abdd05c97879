/*
 * Handles the result button. After a successful session it selects received page 1 and opens
 * ReceivedActivity. In every case it finishes the DisconnectActivity.
 */
package com.qihoo360.feichuan.activity;

import android.content.Intent;
import android.view.View;

import com.qihoo360.feichuan.FastTransferApplication;

class ShowResultListener implements View.OnClickListener {
    final DisconnectActivity activity;

    ShowResultListener(final DisconnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        Intent intent = new Intent();
        if (activity.successed) {
            FastTransferApplication.getInstance().setShowWhichRecvPage(1);
            intent.setClass(activity, ReceivedActivity.class);
            activity.startActivity(intent);
        }
        // Runs for both outcomes, so after a failed session the button simply closes the result
        // screen.
        activity.finish();
    }
}
