/*
 * Relays contact-loading events to ContactSelectFragment: showContent makes its content view
 * visible, and onContactsLoaded passes the loaded map on to bindContacts.
 */
package com.qihoo360.transfer.ui.activity.inviteinstall.message;

import android.view.View;

import java.util.Map;

final class ContactsLoadCallback implements ContactsLoadListener {
	final ContactSelectFragment fragment;

	ContactsLoadCallback(final ContactSelectFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void showContent() {
		fragment.contentView.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onContactsLoaded(final Map inAlphas) {
		fragment.bindContacts(inAlphas);
	}
}
