/*
 * Negative-button click listener for a RecoringDataActivity dialog; the click runs no code here.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

final class NegativeClickListener implements android.content.DialogInterface.OnClickListener {

	final RecoringDataActivity activity;

	NegativeClickListener(RecoringDataActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
