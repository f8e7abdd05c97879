/*
 * Dialog button action that opens the system wireless settings and, two seconds later, posts
 * SettingsReturnTask to the activity's handler so the network dialog appears again.
 */
package com.qihoo360.transfer.change;

import android.content.DialogInterface;
import android.content.Intent;

final class PrerequisitesSettingsListener implements DialogInterface.OnClickListener {
    final ChangePrerequisitesDownLoadActivity activity;

    PrerequisitesSettingsListener(
            ChangePrerequisitesDownLoadActivity preActivity) {
        activity = preActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.startActivity(new Intent("android.settings.WIRELESS_SETTINGS"));
        activity.handler.postDelayed(new SettingsReturnTask(this), 2000L);
    }
}
