/*
 * Button listener on the data restore screen whose click runs no code, leaving only what the
 * dialog does by itself.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

final class RestoreDataOnlyDismissClickListener implements DialogInterface.OnClickListener {
    final RestoreDataOnlyActivity activity;

    RestoreDataOnlyDismissClickListener(RestoreDataOnlyActivity activity) {
        this.activity = activity;
    }

    @Override
	public final void onClick(DialogInterface dialog, int which) {
		
	}
}
