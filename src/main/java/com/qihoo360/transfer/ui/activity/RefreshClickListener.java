/*
 * Every button of the dialog it is attached to calls the activity's showRecommend, whichever
 * button was pressed.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

final class RefreshClickListener implements DialogInterface.OnClickListener {
    final ReceiveSoftActivity activity;

    RefreshClickListener(ReceiveSoftActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.showRecommend();
    }
}
