/*
 * Reports that the item at position became checked or unchecked.
 */
package com.zalrelor.android.netdisk.view;

public interface OnItemCheckListener {
	public abstract void onItemCheckChanged(int position, boolean checked);
}
