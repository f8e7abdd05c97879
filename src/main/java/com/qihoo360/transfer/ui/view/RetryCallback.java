package com.qihoo360.transfer.ui.view;

/**
 * No-argument hook for a retry request.
 */
public abstract interface RetryCallback {
	public abstract void onRetry();
}
