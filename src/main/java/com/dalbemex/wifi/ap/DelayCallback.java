/*
 * Ends a delay request. Both outcomes set the shared task status to 4 and pass the delay captured
 * at construction to onDelayFinished, so the receiver cannot tell success from failure.
 */
package com.dalbemex.wifi.ap;

import com.dalbemex.wifi.callback.OperationCallback;

// 任务提交结果回调匿名对象
final class DelayCallback implements OperationCallback {

	final ApServer server;

	/**
	 * Unlike the shared taskTime, this is fixed per instance, so each callback reports the value
	 * it was created with.
	 */
	private final long delay;

	// -------------------------------------------------------------------------------------------------------------------

	/* package */DelayCallback(final ApServer inServer, final long thisDelay) {
		super();

		server = inServer;

		delay = thisDelay;
	}

	// -------------------------------------------------------------------------------------------------------------------

	@Override
	public final void onSuccess() {
		// 指定任务已经完成
		server.targetStatus.taskStatus = 4;
		server.targetStatus.resultHandler.onDelayFinished(delay);
	}

	@Override
	public final void onFailure() {
		// 指定任务异常
		server.targetStatus.taskStatus = 4;
		server.targetStatus.resultHandler.onDelayFinished(delay);
	}

	// -------------------------------------------------------------------------------------------------------------------

}
