/*
 * Positive-button handler for the selection-limit alert; pressing it closes the dialog and leaves
 * the selection unchanged.
 */
package com.qihoo360.transfer.ui.activity.inviteinstall.message;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
	final ContactListAdapter adapter;

	DismissDialogListener(final ContactListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(final DialogInterface dialogInterface, final int which) {
		dialogInterface.dismiss();
	}
}
