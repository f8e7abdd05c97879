package com.qihoo360.feichuan.activity;

import android.content.Intent;
import android.view.View;

import com.qihoo360.feichuan.FastTransferApplication;

class MainTabActivity$7 implements View.OnClickListener {
    final MainTabActivity activity;

    MainTabActivity$7(MainTabActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        FastTransferApplication.getInstance().setShowWhichRecvPage(0);
        activity.startActivity(new Intent(activity.getApplicationContext(), ReceivedActivity.class));
    }
}
