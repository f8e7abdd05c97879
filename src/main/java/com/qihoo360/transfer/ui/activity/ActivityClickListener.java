/*
 * View click listener that forwards every click to activity.doBlockedCategory, whichever view was
 * clicked.
 */
package com.qihoo360.transfer.ui.activity;

import android.view.View;

final class ActivityClickListener implements View.OnClickListener {

    final TransferActivity activity;

    ActivityClickListener(TransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.doBlockedCategory();
    }
}
