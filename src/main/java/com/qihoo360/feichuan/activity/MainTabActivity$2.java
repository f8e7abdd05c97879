package com.qihoo360.feichuan.activity;

import android.view.View;

class MainTabActivity$2 implements View.OnClickListener {
    final MainTabActivity activity;

    MainTabActivity$2(MainTabActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
    }
}
