/*
 * No-argument hook that MoreReceiveItemSecondClickListener fires on a click when one is set.
 */
package com.qihoo360.transfer.ui.view;

public abstract interface CancelCallback {
	public abstract void onCancel();
}
