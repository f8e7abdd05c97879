/*
 * Redraws the fragment's adapter; post it to the UI thread, since adapter notifications must run
 * there.
 */
package com.qihoo360.transfer.ui.activity.fragment;

final class AppRefreshRunnable implements Runnable {
	
	final AppFragment fragment;
	
	AppRefreshRunnable(AppFragment appFragment) {
		fragment = appFragment;
	}
	
	@Override
	public final void run() {
		fragment.adapter.notifyDataSetChanged();
	}
	
}
