/*
 * Ends a connect request the same way on success and on failure. It sets the shared task status to
 * 4 and hands the result handler the taskTime that the server's TargetStatusInfo holds at that
 * moment.
 */
package com.dalbemex.wifi.ap;

import com.dalbemex.wifi.callback.OperationCallback;

// 任务提交结果回调匿名对象
final class ConnectCallback implements OperationCallback {

	final ApServer server;

	// -------------------------------------------------------------------------------------------------------------------

	/* package */ConnectCallback(final ApServer inServer) {
		super();

		server = inServer;
	}

	// -------------------------------------------------------------------------------------------------------------------

	@Override
	public final void onSuccess() {
		// 指定任务已经完成
		server.targetStatus.taskStatus = 4;
		// taskTime is read when the callback fires, not when it is built, so a later write to the
		// shared field changes what is reported.
		server.targetStatus.resultHandler.onConnectFinished(server.targetStatus.taskTime);
	}

	@Override
	public final void onFailure() {
		// 指定任务异常
		server.targetStatus.taskStatus = 4;
		server.targetStatus.resultHandler.onConnectFinished(server.targetStatus.taskTime);
	}

	// -------------------------------------------------------------------------------------------------------------------

}
