/*
 * Button listener on the contact restore screen whose click runs no code, leaving only what the
 * dialog does by itself.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

final class RestoreContactDismissClickListener implements DialogInterface.OnClickListener {
    final RestoreContactProcessActivity activity;

    RestoreContactDismissClickListener(RestoreContactProcessActivity activity) {
        this.activity = activity;
    }

    @Override
	public final void onClick(DialogInterface dialog, int which) {
		
	}
}
