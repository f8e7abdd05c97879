/*
 * Finishes a task that carries an id and an int parameter. Both outcomes set the shared task
 * status to 4 and pass the two values fixed at construction to onParamFinished.
 */
package com.dalbemex.wifi.ap;

import com.dalbemex.wifi.callback.OperationCallback;

// 任务提交结果回调匿名对象
final class ParamCallback implements OperationCallback {

	final ApServer server;

	/**
	 * Both fields are final, so a callback built with taskId 7 and param 2 reports 7 and 2
	 * whichever method runs.
	 */
	private final long taskId;
	private final int param;

	// -------------------------------------------------------------------------------------------------------------------

	/* package */ParamCallback(final ApServer inServer, final long thisTaskId,
			final int thisParam) {
		super();

		server = inServer;

		taskId = thisTaskId;
		param = thisParam;
	}

	// -------------------------------------------------------------------------------------------------------------------

	@Override
	public final void onSuccess() {
		// 指定任务已经完成
		server.targetStatus.taskStatus = 4;
		server.targetStatus.resultHandler.onParamFinished(taskId, param);
	}

	@Override
	public final void onFailure() {
		// 指定任务异常
		server.targetStatus.taskStatus = 4;
		server.targetStatus.resultHandler.onParamFinished(taskId, param);
	}

	// -------------------------------------------------------------------------------------------------------------------

}
