/*
 * Hides the share/install screen's tips panel by setting it to GONE, which also frees its space in
 * the layout, when the close button is clicked.
 */
package com.qihoo360.feichuan.activity;

import android.view.View;

import com.qihoo360.feichuan.R;

class ShareInstallCloseListener implements View.OnClickListener {
    final ShareInstallActivity activity;

    ShareInstallCloseListener(ShareInstallActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View view) {
        activity.findViewById(R.id.tips_layout).setVisibility(View.GONE);
    }
}
