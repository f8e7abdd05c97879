/*
 * Cancel listener for a dialog on the data restore screen; cancelling runs no code of its own
 * here.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

final class RestoreDataOnlyDismissCancelListener implements DialogInterface.OnCancelListener {
    final RestoreDataOnlyActivity activity;

    RestoreDataOnlyDismissCancelListener(RestoreDataOnlyActivity activity) {
        this.activity = activity;
    }

    @Override
	public final void onCancel(DialogInterface dialog) {
		
		
	}
}
