package com.qihoo360.feichuan.activity;

import android.content.Intent;
import android.view.View;

class MainTabActivity$4 implements View.OnClickListener {
    final MainTabActivity activity;

    MainTabActivity$4(MainTabActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.startActivity(new Intent(activity, MenuActivity.class));
    }
}
