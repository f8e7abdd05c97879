/*
 * Cancel listener for a dialog on the more screen. It does nothing, so cancelling has no extra
 * effect.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

final class MoreCancelListener implements DialogInterface.OnCancelListener {
	final MoreActivity activity;
	MoreCancelListener(MoreActivity activity) {
		this.activity = activity;
	}

    @Override
    public final void onCancel(DialogInterface dialog) {
    }
}
