/*
 * On the positive button, cancels the activity's transfer manager when one exists. It then opens
 * the finish screen with "MSG_RECORVE_END" and true.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

final class PositiveClickListener implements android.content.DialogInterface.OnClickListener {

	final RecoringDataActivity activity;

	PositiveClickListener(RecoringDataActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
        if (activity.transferManager != null) {
            activity.transferManager.cancel();
        }
        activity.startFinishActivity("MSG_RECORVE_END", true);
		
	}
}
