/*
 * Dialog button handler that calls the activity's refreshBottomBar and nothing else, whichever
 * button was pressed.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

final class ReloadClickListener implements DialogInterface.OnClickListener {

    final ReceiveSoftActivity activity;

    ReloadClickListener(ReceiveSoftActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.refreshBottomBar();
    }
}
