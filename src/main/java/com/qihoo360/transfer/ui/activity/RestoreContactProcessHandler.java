/*
 * Turns messages posted by RestoreContactRecoverListener into updates of the contact restore
 * screen, on the thread whose looper this handler uses.
 */
package com.qihoo360.transfer.ui.activity;

import android.os.Handler;
import android.os.Message;

final class RestoreContactProcessHandler extends Handler {
    final RestoreContactProcessActivity activity;

    RestoreContactProcessHandler(RestoreContactProcessActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            // what 1 carries a ProgressInfo in obj and the overall percent in arg1; both the bar
            // and the per-category text are refreshed.
            case 1:
                activity.updateProgressBar(msg);
                activity.updateContactProgress(msg);
                break;
            // what 2 is posted by onFinish and ends the screen.
            case 2:
                activity.gotoFinish("MSG_RECORVE_END");
                break;
        }
    }
}
