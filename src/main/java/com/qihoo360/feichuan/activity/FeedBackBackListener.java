/*
 * Finishes the held FeedBackActivity when its back area is clicked. No other state is touched.
 */
package com.qihoo360.feichuan.activity;

import android.view.View;

class FeedBackBackListener implements View.OnClickListener {
    final FeedBackActivity activity;

    FeedBackBackListener(final FeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        activity.finish();
    }
}
