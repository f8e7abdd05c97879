/*
 * Waits two seconds, then opens the recording screen if RecoverUtils builds any receive items, and
 * the receive-finish screen otherwise.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.util.RecoverUtils;

final class ReceiveEndChecker implements Runnable {

    final ReceiveDataActivity activity;

    ReceiveEndChecker(ReceiveDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            // The sleep blocks the running thread for two seconds. An interrupt only prints the
            // stack trace, and the check then goes ahead early.
            Thread.sleep(2000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        RecoverUtils recoverUtils = new RecoverUtils(activity.getApplicationContext());
        if (recoverUtils.buildReceiveItems().size() > 0) {
            activity.startRecordingActivity("receiveEnd run if");
        } else {
            activity.startReceiveFinishActivity("receiveEnd run else", false);
        }
    }
}
