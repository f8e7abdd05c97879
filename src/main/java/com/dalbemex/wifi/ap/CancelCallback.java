/*
 * Reports the end of a cancel request. Success and failure take the same path: each sets the
 * shared task status on the server to 4, then passes the cancel id given at construction to the
 * result handler.
 */
package com.dalbemex.wifi.ap;

import com.dalbemex.wifi.callback.OperationCallback;

// 任务提交结果回调匿名对象
final class CancelCallback implements OperationCallback {

	final ApServer server;

	private final long cancelId;

	// -------------------------------------------------------------------------------------------------------------------

	/* package */CancelCallback(final ApServer inServer, final long thisCancelId) {
		super();

		server = inServer;

		cancelId = thisCancelId;
	}

	// -------------------------------------------------------------------------------------------------------------------

	@Override
	public final void onSuccess() {
		// 指定任务已经完成
		server.targetStatus.taskStatus = 4;
		// The status is written before the handler runs, so code inside onCancelFinished that
		// reads taskStatus already sees 4.
		server.targetStatus.resultHandler.onCancelFinished(cancelId);
	}

	@Override
	public final void onFailure() {
		// 指定任务异常
		server.targetStatus.taskStatus = 4;
		server.targetStatus.resultHandler.onCancelFinished(cancelId);
	}

	// -------------------------------------------------------------------------------------------------------------------

}
