/*
 * Toggles a contact's selection when its checkbox is clicked, reading the contact from the
 * ContactViewHolder tag that getView sets on the checkbox. Adding a new contact is refused with an
 * alert once 50 are selected; otherwise the adapter's sets are updated and the count and rows
 * refreshed.
 */
package com.qihoo360.transfer.ui.activity.inviteinstall.message;

import android.app.AlertDialog;
import android.view.View;

import com.qihoo360.transfer.R;

final class CheckClickListener implements View.OnClickListener {
	final ContactListAdapter adapter;

	CheckClickListener(final ContactListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(final View view) {
		final ContactItem item = ((ContactViewHolder)(view.getTag())).item;
		// size() > 49 means 50 or more are already chosen; an item already selected or preselected
		// skips the cap so it can still be unchecked.
		if (!adapter.selected.contains(item) && !adapter.preselected.contains(item.number) &&
				adapter.selected.size() > 49) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(adapter.getAdapterContext());
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setTitle(R.string.dialog_invite_too_much_title);
			builder.setMessage(R.string.dialog_invite_too_much_message);
			builder.setPositiveButton(R.string.dialog_ok, new DismissDialogListener(adapter));
			builder.create().show();
		} else {
			// Dropping the number from preselected stops getView from re-adding the item on the
			// next bind after it is unchecked.
			adapter.preselected.remove(item.number);

			// remove returns false when the item was absent, so one call both unselects and
			// decides whether to add; membership is decided by sortIndex through compareTo.
			if (!adapter.selected.remove(item)) {
				adapter.selected.add(item);
			}

			adapter.notifyCountChanged();
			adapter.notifyDataSetChanged();
		}
	}
}
