/*
 * Cancel listener for a RecoringDataActivity dialog; cancelling the dialog runs no code here.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

final class CancelListener implements android.content.DialogInterface.OnCancelListener {

	final RecoringDataActivity activity;

	CancelListener(RecoringDataActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
	}
}
