/*
 * Closes the received-videos screen by finishing its activity when the header's back area is
 * clicked.
 */
package com.qihoo360.feichuan.activity;

import android.view.View;

class ReceivedVideoBackListener implements View.OnClickListener {
    final ReceivedVideoActivity activity;

    ReceivedVideoBackListener(ReceivedVideoActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
