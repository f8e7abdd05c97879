/*
 * Routes messages posted to this handler to static methods of DownLoadCenterAcitivity, passing
 * along the activity held since construction.
 */
package com.qihoo360.transfer.ui.activity;

import android.os.Handler;
import android.os.Message;

final class DownLoadCenterHandler extends Handler {

    final DownLoadCenterAcitivity mActivity;

    DownLoadCenterHandler(final DownLoadCenterAcitivity activity) {
        mActivity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1000: {
                DownLoadCenterAcitivity.onListLoaded(mActivity);
                break;
            }
            case 1001: {
                // arg1 and arg2 are forwarded unchanged, and their meaning is fixed between the
                // sender and updateItemState.
                DownLoadCenterAcitivity.updateItemState(mActivity, msg.arg1, msg.arg2);
                break;
            }

            case 1100: {
                DownLoadCenterAcitivity.showSwipeGuide(mActivity);
                break;
            }

            // Unmatched what values are ignored, but every message still reaches the base Handler
            // afterwards.
            default:
                break;
        }

        super.handleMessage(msg);
    }
}
