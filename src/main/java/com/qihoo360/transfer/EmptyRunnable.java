/*
 * Runnable whose run does nothing; it only holds its creating handler.
 */
package com.qihoo360.transfer;

final class EmptyRunnable implements Runnable {
	final PushMessageHandler owner;
	EmptyRunnable(PushMessageHandler pushMessageHandler) {
		owner = pushMessageHandler;
	}
	@Override
	public final void run() {
	}
}
