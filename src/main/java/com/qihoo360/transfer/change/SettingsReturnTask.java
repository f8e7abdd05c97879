/*
 * Runnable posted two seconds after the wireless settings open; it shows the prerequisites
 * screen's network dialog through the listener's activity.
 */
package com.qihoo360.transfer.change;

final class SettingsReturnTask implements Runnable {
    final PrerequisitesSettingsListener listener;

    SettingsReturnTask(PrerequisitesSettingsListener preSetListener) {
        listener = preSetListener;
    }

    @Override
    public final void run() {
        ChangePrerequisitesDownLoadActivity.showNetworkDialog(listener.activity);
    }
}
