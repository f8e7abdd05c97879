/*
 * Turns message codes posted by AppDataSelectListener and DataCheckThread into UI work on the
 * fragment. 1001 redraws the list and resets loading, 1002, 1003 and 1006 call their own
 * AppFragment helpers, and 1005 shows a toast and then resets loading like 1004.
 */
package com.qihoo360.transfer.ui.activity.fragment;

import android.os.Handler;
import android.os.Message;

final class AppMessageHandler extends Handler {
	
	final AppFragment fragment;
	
	AppMessageHandler(AppFragment appFragment) {
		fragment = appFragment;
	}
	
	@Override
	public final void dispatchMessage(Message msg) {
		
		switch(msg.what) {
			case 1001:
				fragment.appAdapter.notifyDataSetChanged();
				fragment.resetLoading();
				break;
			case 1002:
				AppFragment.showNoticeDialog(fragment);
				break;
			case 1003:
				AppFragment.loadDataFailed(fragment);
				break;
			case 1005:
				AppFragment.showNoDataToast();
				// falls through to reset the loading state
			case 1004:
				
				fragment.resetLoading();
				break;
			case 1006:
				AppFragment.loadDataNotSupport(fragment);
				break;
			default:
				break;
		}
		
		// Runs for every code, known or not, so the base Handler dispatch still happens.
		super.dispatchMessage(msg);
	}
	
}
