/*
 * Applies progress and end messages posted by RestoreDataOnlyRecoverListener to the data restore
 * screen.
 */
package com.qihoo360.transfer.ui.activity;

import android.os.Handler;
import android.os.Message;

final class RestoreDataOnlyHandler extends Handler {
    final RestoreDataOnlyActivity activity;

    RestoreDataOnlyHandler(RestoreDataOnlyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            // what 1: obj is the pending StorageInfo row that was just updated, and arg1 is the
            // overall percent.
            case 1:
                activity.updateProgressBar(msg);
                activity.updateCurrentProgress(msg);
                break;
            // what 2 passes false to gotoFinish, unlike the cancel button's true.
            case 2:
                activity.gotoFinish("MSG_RECORVE_END", false);
                break;
            
        }
    }
}
