/*
 * Dialog button handler that closes the dialog stored on the activity, whichever button was
 * pressed.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

final class MoreDismissListener implements DialogInterface.OnClickListener {
	final MoreActivity activity;
	MoreDismissListener(MoreActivity activity) {
		this.activity = activity;
	}

    @Override
    public final void onClick(DialogInterface dialog, int which) {
            activity.dialog.dismiss();
        
    }
}
