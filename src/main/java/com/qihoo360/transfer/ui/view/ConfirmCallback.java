/*
 * No-argument hook that MoreReceiveItemClickListener fires on a click when one is set.
 */
package com.qihoo360.transfer.ui.view;

public abstract interface ConfirmCallback {
	public abstract void onConfirm();
}
