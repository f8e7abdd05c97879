/*
 * Starts a web share of the app's own package: it sets the application's share-self flag and then
 * opens WebShareFileActivity with the extra "type" set to "self". The flag is set before the
 * launch, so it is already in place when that screen starts.
 */
package com.qihoo360.feichuan.activity;

import android.content.Intent;
import android.view.View;

import com.qihoo360.feichuan.FastTransferApplication;

class ShareInstallFreeDownListener implements View.OnClickListener {
    final ShareInstallActivity activity;

    ShareInstallFreeDownListener(ShareInstallActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View view) {
        FastTransferApplication.getInstance().setShareSelfApp(true);
        Intent intent = new Intent();
        intent.putExtra("type", "self");
        intent.setClass(activity, WebShareFileActivity.class);
        activity.startActivity(intent);
    }
}
