package com.qihoo360.feichuan.activity;

import android.content.DialogInterface;

import com.qihoo360.feichuan.datatransfer.DataTransferCenter;
import com.qihoo360.feichuan.model.User;
import com.qihoo360.qikulog.Log;

class MainTabActivity$18 implements android.content.DialogInterface.OnClickListener {
    final MainTabActivity activity;
    final User user;

    MainTabActivity$18(MainTabActivity activity, User user) {
        this.activity = activity;
        this.user = user;
    }

    public void onClick(DialogInterface dialog, int which) {
        Log.i("MainTabActivity", "continueDownload " + this.user.userId + " " + this.user.userName);
        DataTransferCenter.getInstance().continueDownload(this.user, null);
    }
}
