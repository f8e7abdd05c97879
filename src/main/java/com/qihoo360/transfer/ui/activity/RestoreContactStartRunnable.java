/*
 * Runnable that starts restoring contacts from the given file name through the activity's restore
 * manager.
 */
package com.qihoo360.transfer.ui.activity;

final class RestoreContactStartRunnable implements Runnable {
    private final String fileName;
    final RestoreContactProcessActivity activity;

    RestoreContactStartRunnable(RestoreContactProcessActivity activity, String fileName) {
        this.activity = activity;
        this.fileName = fileName;
    }

    @Override
    public final void run() {
        // restoreManager must be set before run executes; a null manager throws here.
        activity.restoreManager.startRestore(fileName);
    }
}
