/*
 * Button listener holding an AppFragment whose onClick does nothing, so the button only closes the
 * dialog.
 */
package com.qihoo360.transfer.ui.activity.fragment;

import android.content.DialogInterface;

final class AppDialogNoopListener implements android.content.DialogInterface.OnClickListener {
	
	final AppFragment fragment;
	
	AppDialogNoopListener(AppFragment appFragment) {
		fragment = appFragment;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
	}
	
}
