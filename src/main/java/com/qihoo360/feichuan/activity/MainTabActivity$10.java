package com.qihoo360.feichuan.activity;

import android.view.View;

class MainTabActivity$10 implements View.OnClickListener {
    final MainTabActivity activity;

    MainTabActivity$10(MainTabActivity activity) {
        this.activity = activity;
    }

    public void onClick(View arg0) {
        activity.showFloatMenu();
    }
}
