/*
 * Finishes the DisconnectActivity it was built with when the back area is clicked, and resets
 * nothing else.
 */
package com.qihoo360.feichuan.activity;

import android.view.View;

class DisconnectBackListener implements View.OnClickListener {
    final DisconnectActivity activity;

    DisconnectBackListener(final DisconnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        activity.finish();
    }
}
