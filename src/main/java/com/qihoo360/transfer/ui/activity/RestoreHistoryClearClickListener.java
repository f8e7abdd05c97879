/*
 * Confirm handler that wipes the saved contact history: it updates the navigation bar, empties the
 * list and deletes every stored entry from the contact_history.xml preferences.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

final class RestoreHistoryClearClickListener implements DialogInterface.OnClickListener {
    final RestoreHistoryContactActivity activity;

    RestoreHistoryClearClickListener(RestoreHistoryContactActivity activity) {
        this.activity = activity;
    }

    @Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.navigationBar.setNavigationVisibility(true, false);
		activity.contactListView.clearItems();
		SharedPreferences settings = activity.getSharedPreferences("contact_history.xml", Context.MODE_PRIVATE);
		SharedPreferences.Editor e = settings.edit();
		// Entries are keyed File_index0 through File_index(n-1), with n under File_number; for n =
		// 3, three keys are removed before the count is reset to 0.
		int count = settings.getInt("File_number", 0);
		for (int i = 0; i < count; ++i) {
			e.remove("File_index" + i);
		}
		e.putInt("File_number", 0);
		// commit writes synchronously, before onClick returns.
		e.commit();
	}
}
