package com.qihoo360.transfer;

import com.qihoo360.transfer.business.recycle.model.ServiceLocator;

final class RecycleThread extends Thread {
	final TransferApplication app;

	RecycleThread(TransferApplication app) {
		this.app = app;
	}

	@Override
	public final void run() {
		// Reads the static instance (getInstance()) rather than app, so it depends on onCreate having set it.
		ServiceLocator.getDeviceInfoProvider(TransferApplication.getInstance()).init();
	}
}
