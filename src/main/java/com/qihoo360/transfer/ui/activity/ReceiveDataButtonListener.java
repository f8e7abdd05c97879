/*
 * Navigation bar listener for the receive screen. The action button marks the receive canceled,
 * then stops and finishes the activity; the back button does nothing here.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.ui.view.NavBarActionListener;

final class ReceiveDataButtonListener implements NavBarActionListener {

    final ReceiveDataActivity activity;

    ReceiveDataButtonListener(ReceiveDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBackClick() {
    }

    @Override
    public final void onActionClick() {
        activity.setCanceled();
        activity.stopAndFinish("OnBtnLeftClick");
    }
}
