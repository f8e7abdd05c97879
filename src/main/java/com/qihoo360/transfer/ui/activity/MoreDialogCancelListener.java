/*
 * Another no-op cancel listener for a dialog on the more screen, so cancelling has no extra
 * effect.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

final class MoreDialogCancelListener implements DialogInterface.OnCancelListener {
	final MoreActivity activity;
	MoreDialogCancelListener(MoreActivity activity) {
		this.activity = activity;
	}

    @Override
    public final void onCancel(DialogInterface dialog) {
        
    }
}
