package com.qihoo360.transfer.ui.activity;

/**
 * Starts restoring the built items; the restore runs on its own thread.
 */
final class RecoverTaskRunnable implements Runnable {

	final RecoringDataActivity activity;

	RecoverTaskRunnable(RecoringDataActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.transferManager.startRestoreAll();
	}
}
