/*
 * Routes PreDownLoadActiviry messages to the activity: 1001 refreshes an item view using arg1 and
 * arg2, 1101 builds the list, and 1102 passes a network status taken from obj.
 */
package com.qihoo360.transfer.ui.activity;

import android.os.Handler;
import android.os.Message;

final class PreDownLoadHandler extends Handler {
    final PreDownLoadActiviry activity;

    PreDownLoadHandler(PreDownLoadActiviry activity) {
        this.activity = activity;
    }

    @Override
    public void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 1001:
                activity.findAndRefershView(msg.arg1, msg.arg2);
                break;
            case 1101:
                activity.initList();
                break;
            case 1102:
                try {
                    // The cast unboxes msg.obj; a null or non-Integer obj throws, the exception is
                    // swallowed, and that message is ignored.
                    int netStatus = (int) msg.obj;
                    activity.onNetChangedCall(netStatus);
                } catch (Throwable e) {

                }
                break;
            default:
                break;
        }
        // Calling super afterwards still lets a Message callback or handleMessage run for every
        // message.
        super.dispatchMessage(msg);
    }
}
