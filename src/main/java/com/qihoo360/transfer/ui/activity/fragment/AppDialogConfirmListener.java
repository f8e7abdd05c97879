package com.qihoo360.transfer.ui.activity.fragment;

import android.content.DialogInterface;

final class AppDialogConfirmListener implements android.content.DialogInterface.OnClickListener {
	
	final AppFragment fragment;
	
	AppDialogConfirmListener(AppFragment appFragment) {
		fragment = appFragment;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The positive button records that the tip has been shown.
		fragment.setSendDataTipShown();
		
	}
	
}
