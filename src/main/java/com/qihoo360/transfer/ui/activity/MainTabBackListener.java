/*
 * Nav-bar handler for the main tab screen: the back slot opens the download center, and the action
 * slot does nothing.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.Intent;

import com.qihoo360.transfer.ui.view.NavBarActionListener;

final class MainTabBackListener implements NavBarActionListener {
	final MainTabActivity activity;
	MainTabBackListener(MainTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onBackClick() {
		Intent i = new Intent();
		i.setClass(activity, DownLoadCenterAcitivity.class);
		activity.startActivity(i);
	}

	@Override
	public final void onActionClick() {
	}
}
