package com.qihoo360.feichuan.activity;

import android.content.Intent;
import android.view.View;

import com.qihoo360.feichuan.FastTransferApplication;

class MainTabActivity$3 implements View.OnClickListener {
    final MainTabActivity activity;

    MainTabActivity$3(MainTabActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        FastTransferApplication.getInstance().setShowWhichRecvPage(1);
        activity.startActivity(new Intent(activity.getApplicationContext(), ReceivedActivity.class));
    }
}
