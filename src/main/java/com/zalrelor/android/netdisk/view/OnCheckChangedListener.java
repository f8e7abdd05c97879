/*
 * Receives a single item's new checked state, as CheckToggleListener reports it.
 */
package com.zalrelor.android.netdisk.view;

public interface OnCheckChangedListener {
	public void onCheckChanged(boolean checked);
}
