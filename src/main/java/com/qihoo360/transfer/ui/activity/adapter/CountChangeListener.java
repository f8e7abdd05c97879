/*
 * Receives the adapter's selected count on each data-set refresh and on each notifyCountChanged
 * call.
 */
package com.qihoo360.transfer.ui.activity.adapter;

public interface CountChangeListener {
	public void onCountChanged(int count);
}
