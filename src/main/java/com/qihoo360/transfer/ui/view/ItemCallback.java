/*
 * Callback that receives a single SoftItem when an event on that item occurs.
 */
package com.qihoo360.transfer.ui.view;

public abstract interface ItemCallback {
	public abstract void onItemEvent(SoftItem item);
}
