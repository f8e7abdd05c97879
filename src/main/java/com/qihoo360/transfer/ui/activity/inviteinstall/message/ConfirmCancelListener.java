/*
 * Handles the navigation bar of the contact-selection screen: the back button sends the invitation
 * with the activity's content when at least one contact is selected, or shows a toast otherwise,
 * while the action button finishes the activity with RESULT_CANCELED.
 */
package com.qihoo360.transfer.ui.activity.inviteinstall.message;

import android.app.Activity;
import android.widget.Toast;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.ui.view.NavBarActionListener;

final class ConfirmCancelListener implements NavBarActionListener {
	final ContactSelectActivity activity;

	ConfirmCancelListener(final ContactSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onBackClick() {
		// The fragment is looked up in the R.id.contentView container on each click rather than
		// held.
		final ContactSelectFragment fragment = (ContactSelectFragment)(
				activity.getSupportFragmentManager().findFragmentById(R.id.contentView));

		if (fragment.getSelectedContacts().size() == 0) {
			final Toast toast = Toast.makeText(activity.getBaseContext(), R.string.toast_contact_select_not_selected, Toast.LENGTH_SHORT);
			toast.show();
		} else {
			fragment.sendInvitation(activity.content);
		}
	}

	@Override
	public final void onActionClick() {
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}
}
