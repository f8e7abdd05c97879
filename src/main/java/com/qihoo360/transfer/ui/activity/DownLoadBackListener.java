/*
 * Connects the download center's navigation bar to the activity: the back control hands off to the
 * activity's showClearDialog, while the action control closes the screen with an animation pair
 * chosen by layout direction.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.ui.view.NavBarActionListener;

final class DownLoadBackListener implements NavBarActionListener {
    final DownLoadCenterAcitivity activity;

    DownLoadBackListener(DownLoadCenterAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBackClick() {
        // Back runs showClearDialog; the action button instead finishes the screen.
        DownLoadCenterAcitivity.showClearDialog(this.activity);
    }

    @Override
    public final void onActionClick() {
        this.activity.finish();
        // Right-to-left layouts use the 0c/0b pair and left-to-right layouts use 0a/0d; the call
        // follows finish so it applies to this closing transition.
        if (TransferApplication.rtlLayout) {
            this.activity.overridePendingTransition(R.anim.search_finish_listener_04000c, R.anim.search_finish_listener_04000b);
        } else {
            this.activity.overridePendingTransition(R.anim.search_finish_listener_04000a, R.anim.search_finish_listener_04000d);
        }
    }
}
