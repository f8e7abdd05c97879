/*
 * Listener told when a SoftItem is selected and when it is deselected.
 */
package com.qihoo360.transfer.ui.view;

public abstract interface ItemSelectionListener {
	public abstract void select(SoftItem item);
	public abstract void deselect(SoftItem item);
}
