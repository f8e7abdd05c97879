/*
 * Dialog button listener that ticks the fragment's select-all box and sets the application-wide
 * searchEnabled flag to true, turning select-all mode on.
 */
package com.qihoo360.transfer.ui.activity.fragment;

import android.content.DialogInterface;

import com.qihoo360.transfer.TransferApplication;

final class AppDialogEnableListener implements android.content.DialogInterface.OnClickListener {
	
	final AppFragment fragment;
	
	AppDialogEnableListener(AppFragment appFragment) {
		fragment = appFragment;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
		fragment.selectAllCheckBox.setChecked(true);
		
		TransferApplication.getInstance().searchEnabled = true;
		
	}
	
}
