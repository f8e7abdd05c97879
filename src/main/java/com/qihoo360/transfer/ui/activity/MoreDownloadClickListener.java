/*
 * Dialog button handler that passes MoreActivity a download address for startYunpan.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;

final class MoreDownloadClickListener implements DialogInterface.OnClickListener {

    final MoreActivity activity;

    MoreDownloadClickListener(MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The address comes from the transfer.netdisk.url system property, and the built-in
        // default is used when that property is unset.
        String downloadUrl = System.getProperty("transfer.netdisk.url", "http://download.example/netdisk/netdisk_android.apk");
        activity.startYunpan(downloadUrl);
    }

}
