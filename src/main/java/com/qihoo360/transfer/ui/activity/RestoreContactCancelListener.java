/*
 * Dialog button handler that stops a running contact restore and then leaves the restore process
 * screen.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

final class RestoreContactCancelListener implements DialogInterface.OnClickListener {
    final RestoreContactProcessActivity activity;

    RestoreContactCancelListener(RestoreContactProcessActivity activity) {
        this.activity = activity;
    }

    @Override
	public final void onClick(DialogInterface dialog, int which) {
		// A null manager is skipped, so the screen still finishes when no restore has been set up.
		if(activity.restoreManager != null){
			activity.restoreManager.cancel();
		}
		activity.gotoFinish("MSG_RECORVE_END");
	}
}
