package com.qihoo360.transfer.change;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Opens the wireless settings and checks the network again two seconds later.
 */
final class ChangeRecommendWirelessSettingsListener implements DialogInterface.OnClickListener {
    final ChangeRecommendDownLoadActivity activity;

    ChangeRecommendWirelessSettingsListener(ChangeRecommendDownLoadActivity downActivity) {
        activity = downActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.startActivity(new Intent("android.settings.WIRELESS_SETTINGS"));
        ChangeRecommendDownLoadActivity.scheduleNetworkCheck(activity);
    }
}
