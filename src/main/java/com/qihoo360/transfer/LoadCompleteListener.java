/*
 * Callback for the end of loading: it logs, then switches the application to transferring through
 * the static instance rather than the stored app.
 */
package com.qihoo360.transfer;

import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.util.Callback;

final class LoadCompleteListener implements Callback {
	final TransferApplication app;
	LoadCompleteListener(TransferApplication app) {
		this.app = app;
	}
	@Override
	public final void execute() {
		Log.e("Task","[onLoadedAll]   isResendLoading  LoadEnd");
		TransferApplication.getInstance().setTransferring();
	}
}
