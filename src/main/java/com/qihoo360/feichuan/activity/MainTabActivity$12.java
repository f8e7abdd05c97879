package com.qihoo360.feichuan.activity;

import android.content.DialogInterface;

class MainTabActivity$12 implements android.content.DialogInterface.OnClickListener {
    final MainTabActivity activity;

    MainTabActivity$12(MainTabActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.addShortcut(activity.getString(2131230771));
        activity.writeSharedShortCut(3);
    }
}
