/*
 * Dialog button handler that cancels the data restore, when a manager exists, and finishes the
 * screen.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

final class RestoreDataOnlyCancelListener implements DialogInterface.OnClickListener {
    final RestoreDataOnlyActivity activity;

    RestoreDataOnlyCancelListener(RestoreDataOnlyActivity activity) {
        this.activity = activity;
    }

    @Override
	public final void onClick(DialogInterface dialog, int which) {
		if(activity.restoreManager != null){
			activity.restoreManager.cancel();
		}
		// Passes true as the second argument, whereas the handler's normal end passes false.
		activity.gotoFinish("MSG_RECORVE_END", true);
	}
}
