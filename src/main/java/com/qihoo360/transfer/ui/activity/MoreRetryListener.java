/*
 * Dialog button handler that passes every press, whichever button, to the activity's retry method.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

final class MoreRetryListener implements DialogInterface.OnClickListener {
	final MoreActivity activity;
	MoreRetryListener(MoreActivity activity) {
		this.activity = activity;
	}

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.retry();
        
    
    }
}
