/*
 * Cancel listener for the open-history dialog; cancelling runs no code of its own here.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

final class RestoreHistoryOpenCancelListener implements DialogInterface.OnCancelListener {
    final RestoreHistoryContactActivity activity;

    RestoreHistoryOpenCancelListener(RestoreHistoryContactActivity activity) {
        this.activity = activity;
    }

    @Override
	public final void onCancel(DialogInterface dialog) {

	}
}
