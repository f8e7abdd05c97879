/*
 * Closes the share/install screen by finishing its activity when the header's back area is
 * clicked.
 */
package com.qihoo360.feichuan.activity;

import android.view.View;

class ShareInstallBackListener implements View.OnClickListener {
    final ShareInstallActivity activity;

    ShareInstallBackListener(ShareInstallActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
