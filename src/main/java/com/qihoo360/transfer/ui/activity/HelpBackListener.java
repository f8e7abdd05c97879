/*
 * Nav-bar handler for the help screen: the back slot does nothing, and the action slot closes the
 * screen with a slide that is mirrored for right-to-left layouts.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.ui.view.NavBarActionListener;

final class HelpBackListener implements NavBarActionListener {
    final HelpActivity activity;
    HelpBackListener(HelpActivity activity) {
    	this.activity = activity;
    }

	@Override
	public final void onBackClick() {
	}

	@Override
	public final void onActionClick() {
		activity.finish();
        // This override comes right after finish() so that it replaces the default exit animation.
        if (TransferApplication.rtlLayout) {
        	activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        } else {
        	activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
	}

}
