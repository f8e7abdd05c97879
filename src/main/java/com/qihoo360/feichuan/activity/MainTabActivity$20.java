package com.qihoo360.feichuan.activity;

import android.content.DialogInterface;
import android.content.Intent;

class MainTabActivity$20 implements android.content.DialogInterface.OnClickListener {
    final MainTabActivity activity;
    final int code;

    MainTabActivity$20(MainTabActivity activity, int i) {
        this.activity = activity;
        this.code = i;
    }

    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
        activity.startActivityForResult(intent, this.code);
    }
}
