/*
 * Runnable that runs the application's download SDK initialization on whichever thread executes
 * it.
 */
package com.qihoo360.transfer;

final class DownloadInitTask implements Runnable {
	final TransferApplication app;
	DownloadInitTask(TransferApplication app) {
		this.app = app;
	}
	@Override
	public final void run() {
		app.initDownloadSdk();
	}
}
