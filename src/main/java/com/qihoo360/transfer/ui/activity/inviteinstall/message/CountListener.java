/*
 * Receives the new number of selected contacts after each selection change.
 */
package com.qihoo360.transfer.ui.activity.inviteinstall.message;

public interface CountListener {
	void onCountChanged(final int count);
}
