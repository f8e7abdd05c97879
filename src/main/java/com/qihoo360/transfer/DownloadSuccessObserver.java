/*
 * On any event, sets the application's sdkInstalled flag to true and logs it; the event type and
 * arguments are ignored.
 */
package com.qihoo360.transfer;

import cn.dorrorex.appstore.open.event.EventCenter;

import com.qihoo360.transfer.android.common.log.Log;

final class DownloadSuccessObserver implements EventCenter.Observer {
	final TransferApplication app;
	DownloadSuccessObserver(TransferApplication app) {
		this.app = app;
	}
	@Override
	public final void update(int type, Object... objVarArgs) {
		app.sdkInstalled = true;
		Log.i("TransferApplication","下载器初始化成功");
	}
}
