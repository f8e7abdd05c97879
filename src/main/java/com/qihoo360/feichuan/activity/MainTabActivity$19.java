package com.qihoo360.feichuan.activity;

import android.content.DialogInterface;

class MainTabActivity$19 implements android.content.DialogInterface.OnClickListener {
    final MainTabActivity activity;

    MainTabActivity$19(MainTabActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.disConnectAll();
    }
}
