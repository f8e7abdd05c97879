package com.qihoo360.transfer.ui.activity;

/**
 * Calls startRecover on whichever thread runs this runnable.
 */
final class RecoverTaskRunnable implements Runnable {

	final RecoringDataActivity activity;

	RecoverTaskRunnable(RecoringDataActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.transferManager.startRecover();
	}
}
