package com.qihoo360.transfer.ui.activity.inviteinstall.message;

import java.util.Map;

/**
 * Told by ContactLoader when a background load of the contacts has finished.
 */
public interface ContactsLoadListener {
	void showContent();

	void onContactsLoaded(Map inAlphas);
}
