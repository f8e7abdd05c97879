/*
 * Runnable that shows the next install dialog only while autoInstalling is set and no install is
 * running.
 */
package com.qihoo360.transfer.ui.activity;

final class DelayedCheckTask implements Runnable {

    final ReceiveSoftActivity activity;

    DelayedCheckTask(ReceiveSoftActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.installRunning && activity.autoInstalling) {
            activity.showNextInstallDialog();
        }
    }
}
