package com.qihoo360.feichuan.activity;

import android.view.View;

class MainTabActivity$9 implements View.OnClickListener {
    final MainTabActivity activity;

    MainTabActivity$9(MainTabActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.showBreakDialog();
    }
}
