/*
 * Ends a cleanup request. Whether it succeeded or failed, the server is cleaned up first, then the
 * shared task status is set to 4 and onCleanupFinished is called.
 */
package com.dalbemex.wifi.ap;

import com.dalbemex.wifi.callback.OperationCallback;

// 任务提交结果回调匿名对象
final class ServiceCallback implements OperationCallback {

	final ApServer server;

	// -------------------------------------------------------------------------------------------------------------------

	/* package */ServiceCallback(final ApServer inServer) {
		super();

		server = inServer;
	}

	// -------------------------------------------------------------------------------------------------------------------

	@Override
	public final void onSuccess() {
		// Cleanup runs before the handler is told, so the handler sees the server already cleaned
		// up. If cleanup throws, the status write and the callback are skipped.
		server.cleanup();
		// 指定任务已经完成
		server.targetStatus.taskStatus = 4;
		server.targetStatus.resultHandler.onCleanupFinished();
	}

	@Override
	public final void onFailure() {
		server.cleanup();
		// 指定任务已经完成
		server.targetStatus.taskStatus = 4;
		server.targetStatus.resultHandler.onCleanupFinished();
	}

	// -------------------------------------------------------------------------------------------------------------------

}
