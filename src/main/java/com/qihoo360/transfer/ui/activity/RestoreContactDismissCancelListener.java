/*
 * Cancel listener for a dialog on the contact restore screen; cancelling runs no code of its own
 * here.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

final class RestoreContactDismissCancelListener implements DialogInterface.OnCancelListener {
    final RestoreContactProcessActivity activity;

    RestoreContactDismissCancelListener(RestoreContactProcessActivity activity) {
        this.activity = activity;
    }

    @Override
	public final void onCancel(DialogInterface dialog) {
		
		
	}
}
