/*
 * On cancel, it dismisses the dialog stored on the activity rather than the one passed in, so that
 * field must hold a dialog when this runs.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

final class MoreDismissCancelListener implements DialogInterface.OnCancelListener {
	final MoreActivity activity;
	MoreDismissCancelListener(MoreActivity activity) {
		this.activity = activity;
	}

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.dialog.dismiss();
    }
}
