/*
 * Closes the feedback screen when the navigation bar's action is tapped, picking the exit
 * animation pair by TransferApplication.rtlLayout. Back clicks from the bar are ignored.
 */
package com.qihoo360.transfer.feedback;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.ui.view.NavBarActionListener;

final class NavigationListener implements NavBarActionListener{
	final FeedBackActivity activity;
	NavigationListener(FeedBackActivity activity){
		this.activity=activity;
	}

	@Override
	public final void onActionClick() {
		activity.finish();
		if(TransferApplication.rtlLayout){
			// overridePendingTransition follows finish so that it applies to this exit.
			activity.overridePendingTransition(R.anim.get_button_enter, R.anim.get_button_exit);	
		}else{
			activity.overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);	
		}
		
	}

	@Override
	public final void onBackClick() {
		
	}
	
}
