/*
 * No-argument hook that MoreReceiveItemThirdClickListener fires on a click when one is set.
 */
package com.qihoo360.transfer.ui.view;

public abstract interface ActionCallback {
	public abstract void onAction();
}
