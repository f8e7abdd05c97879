/*
 * Closes a general task. On both success and failure it sets the shared task status to 4 and calls
 * onTaskFinished with no arguments, so the outcome itself is not passed on.
 */
package com.dalbemex.wifi.ap;

import com.dalbemex.wifi.callback.OperationCallback;

// 任务提交结果回调匿名对象
final class TaskResultCallback implements OperationCallback {

	final ApServer server;

	// -------------------------------------------------------------------------------------------------------------------

	/* package */TaskResultCallback(final ApServer inServer) {
		super();

		server = inServer;
	}

	// -------------------------------------------------------------------------------------------------------------------

	@Override
	public final void onSuccess() {
		// 指定任务已经完成
		server.targetStatus.taskStatus = 4;
		// The status write comes first, so code that reads taskStatus inside onTaskFinished sees
		// 4.
		server.targetStatus.resultHandler.onTaskFinished();
	}

	@Override
	public final void onFailure() {
		// 指定任务异常
		server.targetStatus.taskStatus = 4;
		server.targetStatus.resultHandler.onTaskFinished();
	}

	// -------------------------------------------------------------------------------------------------------------------

}
