/*
 * Dialog button listener that starts EraseActivity. It passes the activity's sdcard, data and
 * total counts as extras, together with rightnow set to true and the app's own package name.
 */
package com.qihoo360.transfer.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;

final class StartEraseClickListener implements DialogInterface.OnClickListener {

    final TransferEraseActivity activity;

    StartEraseClickListener(TransferEraseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setClass(activity, EraseActivity.class);
        // sdcardCount is filled by SdcardSizeThread2; a click made before that thread sets
        // scanComplete passes the count reached so far.
        intent.putExtra("sdcard_count", activity.sdcardCount);
        intent.putExtra("data_count", activity.dataCount);
        intent.putExtra("total_count", activity.totalCount);
        intent.putExtra("rightnow", true);
        intent.putExtra("packageName", "com.qihoo360.transfer");
        activity.startActivity(intent);
    }
}
