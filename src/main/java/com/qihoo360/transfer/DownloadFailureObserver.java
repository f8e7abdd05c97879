/*
 * On any event, marks the application's download SDK as not installed and logs it; the event type
 * and arguments are ignored.
 */
package com.qihoo360.transfer;

import cn.dorrorex.appstore.open.event.EventCenter;

import com.qihoo360.transfer.android.common.log.Log;

final class DownloadFailureObserver implements EventCenter.Observer {
	final TransferApplication app;
	DownloadFailureObserver(TransferApplication app) {
		this.app = app;
	}
	@Override
	public final void update(int type, Object... objVarArgs) {
		app.sdkInstalled = false;
		Log.i("TransferApplication","下载器初始化失败");
	}
}
