package com.qihoo360.transfer.ui.view;

/**
 * Callback given an item's string key and its list position when an action on that item occurs.
 */
public abstract interface OnItemActionListener{
	public abstract void onItemAction(String key, int position);
}
