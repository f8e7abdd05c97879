/*
 * Runnable that starts restoring all data through the activity's restore manager, which must be
 * set before it runs.
 */
package com.qihoo360.transfer.ui.activity;

final class RestoreDataOnlyStartRunnable implements Runnable {
    final RestoreDataOnlyActivity activity;

    RestoreDataOnlyStartRunnable(RestoreDataOnlyActivity activity) {
        this.activity = activity;
    }

    @Override
	public final void run() {
		activity.restoreManager.startRestoreAll();
	}
}
