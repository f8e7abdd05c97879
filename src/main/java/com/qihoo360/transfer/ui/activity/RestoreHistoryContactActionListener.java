/*
 * Navigation bar actions for the contact history screen: back may open the notice dialog, and the
 * action button closes the screen with an animation.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.ui.view.NavBarActionListener;

final class RestoreHistoryContactActionListener implements NavBarActionListener {
    final RestoreHistoryContactActivity activity;

    RestoreHistoryContactActionListener(RestoreHistoryContactActivity activity) {
        this.activity = activity;
    }

    @Override
	public final void onBackClick() {
		// The notice dialog opens only when the list has items; with an empty list back does
		// nothing.
		if (activity.contactListView.getItemCount() > 0) {
			RestoreHistoryContactActivity.showNoticeDialog(activity);
		}
	}

    @Override
	public final void onActionClick() {
		activity.finish();
		// The exit animation pair depends on layout direction; the right-to-left branch uses the
		// pair RestoreHistoryOpenFileClickListener uses for left-to-right.
		if (TransferApplication.rtlLayout)
			activity.overridePendingTransition(R.anim.search_finish_listener_04000c, R.anim.search_finish_listener_04000b);
		else
			activity.overridePendingTransition(R.anim.search_finish_listener_04000a, R.anim.search_finish_listener_04000d);
	}
}
