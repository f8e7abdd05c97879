/*
 * Navigation bar handler for PreDownLoadActiviry: the back callback does nothing, while the action
 * callback closes the activity with an exit animation chosen by layout direction.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.ui.view.NavBarActionListener;

final class PreDownLoadActionListener implements NavBarActionListener {
    final PreDownLoadActiviry activity;

    PreDownLoadActionListener(PreDownLoadActiviry activity) {
        this.activity = activity;
    }

    @Override
    public final void onBackClick() {
    }

    @Override
    public final void onActionClick() {
        activity.finish();
        // Right-to-left layouts get a different pair of transition animations than left-to-right
        // ones; overridePendingTransition is called right after finish() so it applies to this
        // exit.
        if (TransferApplication.rtlLayout) {
            activity.overridePendingTransition(R.anim.search_finish_listener_04000c, R.anim.search_finish_listener_04000b);
        } else {
            activity.overridePendingTransition(R.anim.search_finish_listener_04000a, R.anim.search_finish_listener_04000d);
        }
    }
}
