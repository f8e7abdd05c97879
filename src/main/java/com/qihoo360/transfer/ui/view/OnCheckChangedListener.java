package com.qihoo360.transfer.ui.view;

/**
 * Callback given the new checked state whenever a check control changes.
 */
public abstract interface OnCheckChangedListener {
	public abstract void onCheckChanged(boolean selected);
}
