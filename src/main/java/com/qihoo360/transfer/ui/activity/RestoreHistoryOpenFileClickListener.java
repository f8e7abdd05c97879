/*
 * Confirm handler that opens RestoreContactProcessActivity for the chosen history file, passing
 * its name under the fileName extra.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.R;
import android.content.DialogInterface;
import android.content.Intent;

import com.qihoo360.transfer.TransferApplication;

final class RestoreHistoryOpenFileClickListener implements DialogInterface.OnClickListener {
    final RestoreHistoryContactActivity activity;
    private final String fileName;

    RestoreHistoryOpenFileClickListener(RestoreHistoryContactActivity activity, String fileName) {
        this.activity = activity;
        this.fileName = fileName;
    }

    @Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent in = new Intent();
		in.putExtra("fileName", fileName);
		in.setClass(activity, RestoreContactProcessActivity.class);
		activity.startActivity(in);
		// The animation pair depends on layout direction and is the reverse of the one the action
		// listener uses when leaving; it is set right after startActivity so that it applies to
		// this transition.
		if (!TransferApplication.rtlLayout)
			activity.overridePendingTransition(R.anim.search_finish_listener_04000c, R.anim.search_finish_listener_04000b);
		else
			activity.overridePendingTransition(R.anim.search_finish_listener_04000a, R.anim.search_finish_listener_04000d);
	}
}
