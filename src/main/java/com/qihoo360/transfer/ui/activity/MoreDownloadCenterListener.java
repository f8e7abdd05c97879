/*
 * Dialog button handler on the more screen that opens the download center. It ignores which button
 * was pressed.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;

final class MoreDownloadCenterListener implements DialogInterface.OnClickListener {
	final MoreActivity activity;
	MoreDownloadCenterListener(MoreActivity activity) {
		this.activity = activity;
	}

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setClass(activity, DownLoadCenterAcitivity.class);
        activity.startActivity(intent);
        
    
    }
}
