/*
 * Closes a task tied to one id. On success or on failure it sets the server's task status to 4,
 * then calls onIdFinished with the id passed in when the callback was built.
 */
package com.dalbemex.wifi.ap;

import com.dalbemex.wifi.callback.OperationCallback;

// 任务提交结果回调匿名对象
final class IdCallback implements OperationCallback {

	final ApServer server;

	private final long id;

	// -------------------------------------------------------------------------------------------------------------------

	/* package */IdCallback(final ApServer inServer, final long thisId) {
		super();

		server = inServer;

		id = thisId;
	}

	// -------------------------------------------------------------------------------------------------------------------

	@Override
	public final void onSuccess() {
		// 指定任务已经完成
		server.targetStatus.taskStatus = 4;
		// resultHandler in the shared status has to be set before this runs, because the callback
		// does not check it.
		server.targetStatus.resultHandler.onIdFinished(id);
	}

	@Override
	public final void onFailure() {
		// 指定任务异常
		server.targetStatus.taskStatus = 4;
		server.targetStatus.resultHandler.onIdFinished(id);
	}

	// -------------------------------------------------------------------------------------------------------------------

}
