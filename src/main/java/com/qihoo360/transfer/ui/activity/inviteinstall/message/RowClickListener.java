/*
 * Toggles the bound contact's selection when the whole row is clicked, using the ContactViewHolder
 * tag that getView sets on the row. It applies the same 50-contact limit and set updates as the
 * checkbox and select-row listeners.
 */
package com.qihoo360.transfer.ui.activity.inviteinstall.message;

import android.app.AlertDialog;
import android.view.View;

import com.qihoo360.transfer.R;

final class RowClickListener implements View.OnClickListener {
	final ContactListAdapter adapter;

	RowClickListener(final ContactListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(final View view) {
		final ContactItem item = ((ContactViewHolder)(view.getTag())).item;
		// The cap of 50 only blocks adding; an item already selected or preselected can always be
		// toggled.
		if (!adapter.selected.contains(item) && !adapter.preselected.contains(item.number) &&
				adapter.selected.size() > 49) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(adapter.getAdapterContext());
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setTitle(R.string.dialog_invite_too_much_title);
			builder.setMessage(R.string.dialog_invite_too_much_message);
			builder.setPositiveButton(R.string.dialog_ok, new DismissDialogListener(adapter));
			builder.create().show();
		} else {
			// Removing the number keeps getView from re-selecting the item after it is unchecked.
			adapter.preselected.remove(item.number);

			// A false return means the item was not selected, so it is added instead.
			if (!adapter.selected.remove(item)) {
				adapter.selected.add(item);
			}

			adapter.notifyCountChanged();
			adapter.notifyDataSetChanged();
		}
	}
}
