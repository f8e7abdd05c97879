/*
 * Cancel listener holding an AppFragment whose onCancel takes no action, so cancelling leaves the
 * fragment untouched.
 */
package com.qihoo360.transfer.ui.activity.fragment;

import android.content.DialogInterface;

final class AppDialogCancelListener implements android.content.DialogInterface.OnCancelListener {
	
	final AppFragment fragment;
	
	AppDialogCancelListener(AppFragment appFragment) {
		fragment = appFragment;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
	}
	
}
