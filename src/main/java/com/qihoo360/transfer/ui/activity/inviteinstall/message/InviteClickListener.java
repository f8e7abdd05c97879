/*
 * Sends the invitation when its view is clicked, finding the ContactSelectFragment in
 * R.id.contentView and passing the activity's content. Unlike the navigation back button, it does
 * not check that any contact is selected first.
 */
package com.qihoo360.transfer.ui.activity.inviteinstall.message;

import android.view.View;

import com.qihoo360.transfer.R;

final class InviteClickListener implements View.OnClickListener {
	final ContactSelectActivity activity;

	InviteClickListener(final ContactSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		final ContactSelectFragment fragment = (ContactSelectFragment)(
				activity.getSupportFragmentManager().findFragmentById(R.id.contentView));

		fragment.sendInvitation(activity.content);
	}
}
