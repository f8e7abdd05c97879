/*
 * Cancel listener bound to an AppFragment; its onCancel is empty, so a cancelled dialog changes no
 * fragment state.
 */
package com.qihoo360.transfer.ui.activity.fragment;

import android.content.DialogInterface;

final class AppDialogCancelNoopListener implements android.content.DialogInterface.OnCancelListener {
	
	final AppFragment fragment;
	
	AppDialogCancelNoopListener(AppFragment appFragment) {
		fragment = appFragment;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		
	}
}
