/*
 * Touch listener that keeps controller messages away from the prerequisites screen while a finger
 * is down.
 */
package com.qihoo360.transfer.change;

import android.view.MotionEvent;
import android.view.View;

final class PrerequisitesTouchListener implements View.OnTouchListener {
    final ChangePrerequisitesDownLoadActivity activity;

    PrerequisitesTouchListener(ChangePrerequisitesDownLoadActivity preActivity) {
        activity = preActivity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // ACTION_DOWN (0) detaches the handler, and ACTION_UP (1) or ACTION_CANCEL (3) attaches it
        // again; the controller drops events during the gesture rather than queuing them.
        // Returning false leaves the touch to the view's own handling.
        switch (event.getAction()) {

        case 3:
        case 1:
            activity.downloadManager.setHandler(activity.handler);
            break;

        case 0:
            activity.downloadManager.setHandler(null);
            break;

        default:
            break;
        }
        return false;
    }
}
